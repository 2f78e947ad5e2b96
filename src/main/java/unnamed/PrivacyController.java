/*
 * A lazily created singleton that keeps the user's privacy-policy consent and related settings in
 * a PreferenceStore2. requestPrivacy chooses between deferring to LoginStateManager, continuing at
 * once, agreeing automatically or showing PrivacyPolicyDialog. It bases that choice on stored
 * consent, the AdSdk config and the login channel. Agreeing persists the consent and switches
 * privacy mode off, which flushes held analytics and events. Revoking resets stored values,
 * finishes every activity and exits the process.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.talratra.guang.pack.activity.LogoutTipActivity;
import com.talratra.guang.pack.dialog.PrivacyPolicyDialog;
import com.talratra.guang.pack.dialog.PrivacyPolicyVChangeDialog;
import com.talratra.guang.pack.dialog.RevokePrivacyPolicyDialog;

import org.json.JSONObject;

/**
 * 隐私控制器
 * 管理隐私政策相关的功能和状态
 */
public class PrivacyController {

    /**
     * The field must be volatile for the double-checked locking in getInstance, so no thread sees
     * a half-built instance.
     */
    private static volatile PrivacyController instance;
    private final PreferenceStore2 preferences;
    /**
     * Taken when the controller is created. Some methods below call
     * UserSessionManager.getInstance() directly instead.
     */
    private UserSessionManager loginManager = UserSessionManager.getInstance();
    private boolean privacyEnabled = false;
    private String configUrl;
    private String deviceId;
    private boolean loggedOut;

    /**
     * Needs AdSdk.getApp() at the time getInstance() is first called, because the preference store
     * is built from it.
     */
    private PrivacyController() {
        Application application = AdSdk.getApp();
        preferences = new PreferenceStore2(application, StringDecoder.decode(
                new byte[]{},
                new byte[]{}));
        loggedOut = preferences.getBoolean(StringDecoder.decode(
                new byte[]{},
                new byte[]{}), false);
        // Until the user has agreed (kept as loggedOut), privacy mode is on: events are held; agreePrivacy ends it.
        privacyEnabled = !loggedOut;
        // Restores the last config URL saved by handleConfig; fetchConfig uses it as the request
        // URL.
        configUrl = preferences.getString(StringDecoder.decode(
                new byte[]{},
                new byte[]{}));
    }

    /**
     * Static forwarders; the anonymous classes below call them with PrivacyController.this.
     */
    public static void showPrivacyDialogFor(PrivacyController controller, Activity activity, AuthSession authSession) {
        controller.showPrivacyDialog(activity, authSession);
    }

    /**
     * The second read inside the lock stops two threads that both saw null from each building a
     * controller.
     */
    public static PrivacyController getInstance() {
        PrivacyController local = instance;
        if (local == null) {
            synchronized (PrivacyController.class) {
                local = instance;
                if (local == null) {
                    local = new PrivacyController();
                    instance = local;
                }
            }
        }
        return local;
    }

    public static void logoutFor(PrivacyController controller, Activity activity) {
        controller.doLogout(activity);
    }

    public static void clearLoginStateFor(PrivacyController controller) {
        controller.clearLoginState();
    }

    /**
     * Persists true, so a controller built on a later start begins with privacyEnabled false.
     */
    private void clearLoginState() {
        loggedOut = true;
        preferences.putBoolean(StringDecoder.decode(
                new byte[]{},
                new byte[]{}), true);
    }

    /**
     * If checkLogin answers true, the activity and session are handed to LoginStateManager as
     * pending and no dialog is shown here.
     */
    private void showPrivacyDialog(Activity activity, AuthSession authSession) {
        LoginStateManager.getInstance().checkLogin(new LifecycleListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    LoginStateManager.getInstance().setPendingActivity(activity, authSession);
                } else {
                    PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
                    // 0=对话框开始显示
                    authSession.onStatus(0);

                    dialog.show(new Runnable() {
                        @Override
                        public void run() {
                            // Agreement is stored and privacy mode switched off before onContinue,
                            // so the continuing flow already sees consent and flushed events.
                            // Refusing only reports status 2 and never calls onContinue.
                            PrivacyController.this.agreePrivacy();
                            // 1=同意隐私政策
                            authSession.onStatus(1);
                            authSession.onContinue();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // 2=不同意隐私政策
                            authSession.onStatus(2);
                        }
                    });
                }
            }

            @Override
            public void onProceed() {
            }
        });
    }

    /**
     * Resets one stored flag to false and one stored string to null, then clears
     * LoginStateManager's notice and pending state and finishes all activities. The in-memory
     * fields are left as they are, because the process exits on the main thread 100 ms later.
     */
    private void doLogout(Activity activity) {
        preferences.putBoolean(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                false);
        preferences.putString(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                null);
        LogoutTipActivity.logoutOperating(activity);
        LoginStateManager.getInstance().setNoticeShown(false);
        LoginStateManager.getInstance().handlePending(false);
        ActivityUtils.finishAllActivities();
        HandlerUtil.postToMainDelayed(() -> System.exit(0), 100L);
    }

    /**
     * For missing keys optBoolean gives false and optString gives an empty string. In that case no
     * dialog appears, and an empty URL is both kept and persisted.
     */
    private void handleConfig(Activity activity, JSONObject response) {
        boolean optBoolean = response.optBoolean(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                false);
        String optString = response.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        String optString2 = response.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        configUrl = optString;
        if (optBoolean) {
            PrivacyPolicyVChangeDialog.show(activity, optString2);
        }
        preferences.putString(StringDecoder.decode(
                new byte[]{},
                new byte[]{}), optString);
    }

    /**
     * Once consent is stored the answer is always false. Otherwise, for example, needsLogin() true
     * with a disabled config gives false, and needsLogin() false gives true.
     */
    public boolean isAllowed(CommonConfig commonConfig) {
        if (loggedOut) {
            return false;
        }
        return needsLogin() ? commonConfig.isEnabled() : true;
    }

    /**
     * The stored value is read on every call. An id is generated and persisted only when nothing
     * is stored, so later calls return the same id.
     */
    public String getDeviceId() {
        deviceId = preferences.getString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = IdGenerator.generate();
            preferences.putString(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    deviceId);
        }
        return deviceId;
    }

    /** The user agreed, in this dialog or on the app's start screen, or no dialog is needed: the consent is kept and privacy mode ends. */
    public void agreePrivacy() {
        clearLoginState();
        setPrivacyEnabled(false, true);
    }

    /**
     * Only a change from true to false flushes analytics and the event reporter. Setting false
     * while already false, or turning it on, just stores the flag. The user-info request's answer
     * is ignored, and it is skipped when auto login is on.
     */
    public void setPrivacyEnabled(boolean enabled, boolean fetchUserInfo) {
        boolean wasEnabled = privacyEnabled;
        privacyEnabled = enabled;
        if (wasEnabled && !enabled) {
            AnalyticsManager.getInstance().refreshAndFlush(enabled);
            EventReporter4.getInstance(AdSdk.getApp()).flushPending(enabled);
            if (fetchUserInfo && !UserSessionManager.getInstance().isAutoLogin()) {
                UserSessionManager.getInstance().requestUserInfo(new UserInfoCallback() {
                    @Override
                    public void onResult(CommonConfig commonConfig) {
                    }
                }, true);
            }
        }
    }

    /**
     * Cancelling the dialog does nothing. Confirming tells the event tracker, if a config and
     * tracker exist, and then logs out, which ends the process.
     */
    public void showRevokeDialog(Activity activity) {
        RevokePrivacyPolicyDialog.show(activity, () -> {
        }, new Runnable() {
            @Override
            public void run() {
                AdSlotConfig config = AdSdk.getConfig();
                if (!(config == null || config.getEventTracker() == null)) {
                    config.getEventTracker().onPrivacyRevoked();
                }
                PrivacyController.logoutFor(PrivacyController.this, activity);
            }
        });
    }

    /**
     * The checks run in order. A shown notice defers the request, and stored consent continues at
     * once. Preload shows the dialog and saves timestamp 2000. A known channel that needs login
     * but should not show privacy agrees silently, and any other known channel shows the dialog.
     * With no channel, user info is fetched first, and a disabled config is treated as consent
     * without a dialog.
     */
    public void requestPrivacy(Activity activity, AuthSession authSession) {
        if (LoginStateManager.getInstance().isNoticeShown()) {
            LoginStateManager.getInstance().setPendingActivity(activity, authSession);
        } else if (loggedOut) {
            authSession.onContinue();
        } else if (AdSdk.getConfig().isPreloadEnabled()) {
            showPrivacyDialog(activity, authSession);
            DeviceFingerprint.saveTimestamp(2000L);
        } else if (!TextUtils.isEmpty(loginManager.getChannel())) {
            if (needsLogin()) {
                if (!loginManager.shouldShowPrivacy()) {
                    agreePrivacy();
                    authSession.onContinue();
                    return;
                }
                showPrivacyDialog(activity, authSession);
            } else {
                showPrivacyDialog(activity, authSession);
            }
        } else {
            loginManager.requestUserInfo(new UserInfoCallback() {
                @Override
                public void onResult(CommonConfig commonConfig) {
                    if (PrivacyController.this.needsLogin()) {
                        if (!commonConfig.isEnabled()) {
                            PrivacyController.clearLoginStateFor(PrivacyController.this);
                            // inside the user info answer: privacy mode ends without asking for the user info again
                            PrivacyController.this.setPrivacyEnabled(false, false);
                            authSession.onContinue();
                            return;
                        }
                        PrivacyController.showPrivacyDialogFor(PrivacyController.this, activity, authSession);
                    } else {
                        PrivacyController.showPrivacyDialogFor(PrivacyController.this, activity, authSession);
                    }
                }
            }, false);
        }
    }

    public boolean isPrivacyEnabled() {
        return privacyEnabled;
    }

    /**
     * With no config the result is true. A channel listed in the tag list gives false. Otherwise
     * the result is true only when the retry interval is 0. For tags [a, b], channel b gives
     * false; for channel c, interval 0 gives true and interval 5 gives false.
     */
    public boolean needsLogin() {
        AdSlotConfig config = AdSdk.getConfig();
        boolean result = true;
        if (config != null) {
            if (config.getTagList() != null && !TextUtils.isEmpty(loginManager.getChannel())) {
                for (String channel : config.getTagList()) {
                    if (loginManager.getChannel().equals(channel)) {
                        return false;
                    }
                }
            }
            result = config.getRetryInterval() == 0;
        }
        return result;
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    /**
     * Item 1 is disabled in AdCheckManager before the request. Errors are ignored, so the config
     * URL stays as it was when the request fails.
     */
    public void fetchConfig(Activity activity) {
        AdCheckManager.disableItem(1);
        AdStatsReporter.getInstance().requestJson(configUrl, response -> {
            handleConfig(activity, response);
        }, volleyError -> {
        });
    }

    public int getStatus() {
        return 0;
    }
}
