/*
 * Defines the user module: login state, cached and fetched user info, the Alipay id, last login
 * time and a stored user number. Its async calls answer through success and error callbacks.
 */
package unnamed;

import com.talratra.guang.base.beans.UserInfo;

import org.json.JSONObject;

/**
 * 用户模块（ModuleRegistry 按此接口登记）：登录态、用户信息的读取与请求。
 */
public interface UserService extends AdBaseInterface {
    UserInfo getUserInfo();

    boolean isLoggedIn();

    /** 重新拉取用户信息（回到前台时）。 */
    void refresh();

    /** 以看过的广告记录换取用户信息（登录）。 */
    void requestUserInfo(AdRecord ad, Callbacks.SuccessCallback<UserInfo> onSuccess, Callbacks.ErrorCallback onError);

    /** 以用户标识请求用户信息。 */
    void requestUserInfo(String userId, Callbacks.SuccessCallback<JSONObject> onSuccess, Callbacks.ErrorCallback onError);

    /**
     * Unlike refresh, this answers the outcome through the given callbacks.
     */
    void loadUserInfo(Callbacks.SuccessCallback<UserInfo> onSuccess, Callbacks.ErrorCallback onError);

    /** 绑定支付宝后记下支付宝用户标识。 */
    void refreshUser(String aliUserId);

    long getLastLoginTime();

    void setMustangUserNum(long userNum);
}
