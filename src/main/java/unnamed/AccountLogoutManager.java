/*
 * Decides whether to open the logout tip screen and keeps the logout switch in a preference store.
 * showLogoutTip first asks LoginStateManager for the login state, and only for a user who is not
 * logged in does it call checkLogoutStatus. That method answers at once when the stored flag is
 * already true. Otherwise it loads a config through PageDataApi.loadHot, and handleLogoutConfig
 * reads the enable flag, dialog flag and show strategy from that JSON, saves them with
 * saveLogoutState and reports the flag. One instance is shared process-wide through getInstance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.talratra.guang.pack.activity.LogoutTipActivity;

import org.json.JSONObject;

public class AccountLogoutManager {

    private static final String storageKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static volatile AccountLogoutManager instance;

    /**
     * Built from the application context, so the shared instance does not keep the Context handed
     * to getInstance.
     */
    private final PageDataApi configLoader;

    private AccountLogoutManager(Context context) {
        this.configLoader = new PageDataApi(context.getApplicationContext());
    }

    /**
     * Double-checked locking on the volatile field: only the first caller's Context is used, and
     * later Contexts are ignored.
     */
    public static AccountLogoutManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountLogoutManager.class) {
                if (instance == null) {
                    instance = new AccountLogoutManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Missing keys read as false and 0. The strategy is read only when the enable flag is true, so
     * a config with the flag off and a strategy of 5 stores false and 0.
     */
    private void handleLogoutConfig(LogoutCallback callback, JSONObject jn) {
        boolean enabled = jn.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        boolean dialog = jn.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        long showStrategy = 0L;
        boolean isEnable = enabled;
        if (isEnable) {
            showStrategy = jn.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L);
        }
        // Saving before the callback lets a later isLogoutEnabled or checkLogoutStatus call see
        // the new flag.
        saveLogoutState(isEnable, dialog, showStrategy);
        callback.onResult(isEnable);
    }

    public void showLogoutTip(Activity activity) {
        LoginStateManager.getInstance().checkLogin(new LifecycleListener() {
            @Override
            public void onResult(boolean isLogin) {
                if (isLogin) {
                    return;
                }
                checkLogoutStatus(isLogoutEnable -> {
                    if (isLogoutEnable) {
                        LogoutTipActivity.start(activity);
                    }
                });
            }

            @Override
            public void onProceed() {
            }
        });
    }

    public void saveLogoutState(boolean isLogoutEnable, boolean isSimpleDialog, long defaultShowStrategy) {
        PreferenceStore2 preferenceStore2 = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        preferenceStore2.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), isLogoutEnable);
        preferenceStore2.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), isSimpleDialog);
        preferenceStore2.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), defaultShowStrategy);
    }

    /**
     * Hands both callbacks straight to loadNewest; unlike checkLogoutStatus, nothing from the
     * result is saved here.
     */
    public void fetchLogoutConfig(Callbacks.SuccessCallback<JSONObject> callback, Callbacks.ErrorCallback errorCallback) {
        configLoader.loadNewest(callback, errorCallback);
    }

    public boolean isLogoutEnabled() {
        PreferenceStore2 preferenceStore2 = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return preferenceStore2.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    public void checkLogoutStatus(LogoutCallback callback) {
        PreferenceStore2 preferenceStore2 = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        boolean isLogoutEnable = preferenceStore2.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        // A stored true returns without loading. A stored false, or no stored value, triggers
        // loadHot on every call, and no error callback is given to it.
        if (isLogoutEnable) {
            callback.onResult(true);
        } else {
            configLoader.loadHot(jn -> handleLogoutConfig(callback, jn), null);
        }
    }

    public interface LogoutCallback {
        void onResult(boolean isPrivilegeEnable);
    }
}
