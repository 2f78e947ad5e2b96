/*
 * Answers each caller that asks whether login may go ahead, showing an unusable notice or a logout
 * tip when login must be blocked. Three flags loaded from preferences at construction give answers
 * before any server response exists. When the device is online and no response has arrived,
 * callers are queued until onResponse refreshes the flags and answers them. Callbacks blocked
 * while a notice is due are kept until handlePending releases them, unless setPendingActivity has
 * recorded an activity to use instead.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.pack.activity.AppUnusableNoticeActivity;
import com.talratra.guang.pack.activity.LogoutTipActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginStateManager {
    private static LoginStateManager instance;
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    private AdStateInfo lastResponse;
    private Activity activity;
    private AuthSession authSession;
    private boolean blocked;
    private boolean forceLogout = false;
    private boolean needsNotice;
    /**
     * Callbacks that already got a blocking answer but still expect onProceed after the notice;
     * handlePending empties this list.
     */
    private List<LifecycleListener> deferredCallbacks;
    /**
     * Callbacks held with no answer until onResponse runs.
     */
    private List<LifecycleListener> waitingCallbacks;
    private boolean noticeShown = false;

    private LoginStateManager() {
        // All three flags default to false when nothing is stored, so checkLogin then falls
        // through to its auto-login and network branches.
        forceLogout = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{})).getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        PreferenceStore2 pref = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        blocked = pref.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        needsNotice = pref.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        waitingCallbacks = Collections.synchronizedList(new ArrayList<>());
        deferredCallbacks = Collections.synchronizedList(new ArrayList<>());
    }

    private void applyResponse(AdStateInfo response) {
        boolean requiresLogout = response.logout;
        boolean forceLogin = response.logoutNotice;
        Long expireAt = response.logoutTime;
        // A missing logout time is passed on as 0.
        long expireTime = expireAt != null ? expireAt : 0L;
        updateLogoutState(requiresLogout, forceLogin, expireTime);
    }

    private void showUnusableNotice() {
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        noticeShown = true;
        AppUnusableNoticeActivity.start(AdSdk.getApp());
    }

    private void notifyWaiting(boolean success) {
        for (LifecycleListener callback : waitingCallbacks) {
            callback.onResult(success);
        }
        waitingCallbacks.clear();
    }

    private void saveForceLogout(boolean force) {
        forceLogout = force;
        PreferenceStore2 pref = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        pref.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), force);
        pref.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), lastResponse.unusableInfo);
        pref.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), lastResponse.unusableDetail);
    }

    public static LoginStateManager getInstance() {
        if (instance == null) {
            synchronized (LoginStateManager.class) {
                if (instance == null) {
                    instance = new LoginStateManager();
                }
            }
        }
        return instance;
    }

    private void showLogoutTip() {
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        noticeShown = true;
        LogoutTipActivity.start(AdSdk.getApp());
    }

    /**
     * Branches are checked in priority order: unusable beats logout, and both beat auto-login.
     * Example: with forceLogout false, blocked true and needsNotice true, the callback is added to
     * deferredCallbacks, the tip starts and onResult(true) fires at once, and onProceed follows
     * later from handlePending.
     */
    public void checkLogin(LifecycleListener callback) {
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + forceLogout);
        if (forceLogout) {
            showUnusableNotice();
            callback.onResult(true);
        } else if (blocked) {
            if (needsNotice) {
                deferredCallbacks.add(callback);
            }
            showLogoutTip();
            callback.onResult(true);
        } else if (UserSessionManager.getInstance().isAutoLogin()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            callback.onResult(false);
        } else if (DeviceInfo2.isNetworkConnected(AdSdk.getApp().getApplicationContext()) && lastResponse == null && !PrivacyController.getInstance().isPrivacyEnabled()) {
            // No state from the server yet: answer once the response arrives
            waitingCallbacks.add(callback);
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            // This branch covers being offline, already having a response, or having privacy
            // enabled; no wait is needed, so login is not blocked.
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            callback.onResult(false);
        }
    }

    public boolean isNoticeShown() {
        return noticeShown;
    }

    public void updateLogoutState(boolean flag, boolean flag1, long v) {
        blocked = flag;
        needsNotice = flag1;
        AccountLogoutManager.getInstance(AdSdk.getApp()).saveLogoutState(flag, flag1, v);
    }

    /**
     * When canExecute is true, a recorded activity takes priority and goes to the privacy request
     * instead of the deferred callbacks. In every case the list and the recorded activity are
     * cleared, so a repeat call does nothing until new entries arrive.
     */
    public void handlePending(boolean canExecute) {
        if (canExecute) {
            if (activity != null) {
                PrivacyController.getInstance().requestPrivacy(activity, authSession);
            } else {
                for (LifecycleListener callback : deferredCallbacks) {
                    callback.onProceed();
                }
            }
        }
        deferredCallbacks.clear();
        activity = null;
        authSession = null;
    }

    public void setPendingActivity(Activity act, AuthSession session) {
        // Nothing is recorded under an unusable state or when no notice is due, so handlePending
        // then falls back to the deferred callbacks.
        if (forceLogout) return;
        if (!needsNotice) return;
        activity = act;
        authSession = session;
    }

    public boolean shouldBlock() {
        return forceLogout || blocked;
    }

    public void onResponse(AdStateInfo response) {
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Only a non-null response with code 200 changes state. Anything else answers the waiting
        // callbacks with false, keeps the stored flags and leaves lastResponse as it was.
        if (response != null && response.code == 200) {
            // lastResponse must be set before saveForceLogout, which reads its fields.
            // applyResponse must run before the needsNotice check below, so that check reflects
            // this response.
            lastResponse = response;
            saveForceLogout(response.unusable);
            applyResponse(response);
            if (waitingCallbacks != null && waitingCallbacks.size() > 0) {
                if (response.unusable) {
                    showUnusableNotice();
                } else if (response.logout) {
                    if (needsNotice) {
                        for (LifecycleListener cb : waitingCallbacks) {
                            deferredCallbacks.add(cb);
                        }
                    }
                    showLogoutTip();
                }
                // Example: with unusable false and logout true, every waiting callback gets true
                // after the tip starts.
                notifyWaiting(response.unusable || response.logout);
            }
        } else {
            notifyWaiting(false);
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + (response == null ? null : response.code));
        }
    }

    public void setNoticeShown(boolean shown) {
        noticeShown = shown;
    }
}
