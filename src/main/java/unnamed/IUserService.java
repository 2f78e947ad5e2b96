/*
 * Contract for the user session: the token and user id for requests, profile data that preload
 * caches, logout, and login, which runs the given Runnable once the user is logged in.
 */
package unnamed;

import android.content.Context;

/**
 * 用户服务：登录态、用户标识与用户资料。
 * ComponentManager 的 getUserService()、getUserProvider()、getAccountProvider()、getAccountService()、
 * getLoginProvider() 都交给它。
 */
public interface IUserService {
    /** 保存的渠道（首次安装时记下）。 */
    String getSavedChannel();

    String getToken();

    String getUserId();

    /** 用户资料里的一个值（非空表示已登录绑定）。 */
    String getUserValue();

    AppConfig getUserInfo();

    /** 预加载缓存的用户信息。 */
    void preload();

    void logout();

    void login(Context context, Runnable onLoggedIn);
}
