package unnamed;

import android.content.Context;

/**
 * 一键授权 (WeChat through the share SDK): sign in, sign out.
 */
public interface OneKeyLoginService {

    void loginWithOneKey(Context context, ResultCallback3 callback);

    void loginWithActivity(Context context, ResultCallback3 callback);
}
