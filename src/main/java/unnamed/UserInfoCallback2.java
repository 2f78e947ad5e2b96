/*
 * Receives either the fetched profile or a failure message.
 */
package unnamed;

/**
 * 用户信息请求的回调（AppConfigManager.fetchUserInfo）。
 */
public interface UserInfoCallback2 {
    void onSuccess(UserInfo2 userInfo);

    void onFailure(String message);
}
