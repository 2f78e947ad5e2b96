/*
 * Completes the profile fetch started by UserSessionManager. A successful device-info response is
 * parsed, reported as a login and enriched with remote config, then passed through the SDK
 * strategy check before the session stores it.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class SyncResponseListener implements Callbacks.SuccessCallback<JSONObject> {
    public final UserSessionManager session;

    public SyncResponseListener(UserSessionManager session) {
        this.session = session;
    }

    @Override
    public void onSuccess(JSONObject response) {
        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + response);
        AdStateInfo info = ConfigParser.parseFull(response);
        // This is stamped 200 because notifyListeners, which storeUserInfo reaches, compares the
        // status with 200 when deciding whether a missing user id turns privacy off.
        info.statusCode = 200;
        String userId = info.userId;
        boolean isVip = info.vip;
        UserSessionManager.reportLogin(session, StringDecoder.decode(new byte[]{}, new byte[]{}), userId, isVip, info.loginType, info.premium);
        RemoteConfigManager
                .getInstance()
                .loadConfig(AdSdk.getApp().getApplicationContext(),
                        obj -> handleUserInfo(info, obj));
    }

    private void handleUserInfo(AdStateInfo info, String obj) {
        // Any non-empty remote config string forces vip on. With vip set, storeUserInfo does not
        // persist the login fields to preferences.
        if (!TextUtils.isEmpty(obj)) {
            info.vip = true;
        }

        if (AdSdk.getConfig().getStrategyConfig() != null) {
            AdSdk.getConfig().getStrategyConfig().checkStrategy(
                    info,
                    new StrategyCallback(this, info));
        } else {
            UserSessionManager.applyUserInfo(session, info, null);
        }
    }
}
