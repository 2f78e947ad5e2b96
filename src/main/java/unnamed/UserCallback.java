package unnamed;

import com.talratra.guang.base.beans.UserInfo;

/**
 * Answer once the logged-in user is known.
 */
public interface UserCallback {

    void onSuccess(UserInfo userInfo);

    void onError(String message);
}
