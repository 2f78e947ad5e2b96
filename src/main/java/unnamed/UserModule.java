/*
 * Implements the user module by passing almost every call to a UserSessionManager2 created in
 * init. It also gives the first launch time from the device's install time and keeps a user number
 * in memory. init must run before any user call, since session is null until then.
 */
package unnamed;

import android.app.Application;

import com.talratra.guang.base.beans.UserInfo;

import org.json.JSONObject;

/**
 * UserService 的实现：交给 UserSessionManager2（用户信息、登录、绑定）。
 */
public class UserModule extends BaseAdConfig implements UserService, UserInfoProvider {
    private UserSessionManager2 session;
    private long userNum;

    @Override
    public void init(Application app) {
        super.init(app);
        session = new UserSessionManager2(app);
    }

    /** The app's first launch on this device: its first install. */
    @Override
    public long getFirstLaunchTime() {
        return DeviceInfo2.getFirstInstallTime(appContext);
    }

    @Override
    public UserInfo getUserInfo() {
        return session.getUserInfo();
    }

    @Override
    public boolean isLoggedIn() {
        return session.getUserInfo() != null;
    }

    @Override
    public void refresh() {
        // Refresh discards both the result and the error; callers that need them use loadUserInfo.
        session.refreshUserInfo(info -> {
        }, error -> {
        });
    }

    @Override
    public void requestUserInfo(AdRecord ad, Callbacks.SuccessCallback<UserInfo> onSuccess, Callbacks.ErrorCallback onError) {
        // Login with an ad record goes to loginWithAccount, while the string overload below sends
        // a parameter request and answers raw JSON.
        session.loginWithAccount(ad, onSuccess, onError);
    }

    @Override
    public void requestUserInfo(String userId, Callbacks.SuccessCallback<JSONObject> onSuccess, Callbacks.ErrorCallback onError) {
        session.sendParamRequest(userId, onSuccess, onError);
    }

    @Override
    public void loadUserInfo(Callbacks.SuccessCallback<UserInfo> onSuccess, Callbacks.ErrorCallback onError) {
        session.refreshUserInfo(onSuccess, onError);
    }

    @Override
    public void refreshUser(String aliUserId) {
        session.setAliUserId(aliUserId);
    }

    @Override
    public long getLastLoginTime() {
        return session.getCtime();
    }

    @Override
    public void setMustangUserNum(long userNum) {
        // The number lives only in this field, so it is 0 again with each new instance or process.
        this.userNum = userNum;
    }

    public long getMustangUserNum() {
        return userNum;
    }
}
