package unnamed;

import com.talratra.guang.base.beans.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Listener of a WeChat login: the login result (AdRecord: error code, message, tokens, profile), the raw
 * WeChat response, and the user info fetched after the login.
 */
public interface Listener2 {

    void onResult(AdRecord result);

    void onResp(BaseResp resp);

    void onUserInfo(UserInfo info);
}
