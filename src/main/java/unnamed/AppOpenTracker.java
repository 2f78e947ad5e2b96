/*
 * Tracks app opens through activity lifecycle callbacks and logs a named analytics event when a
 * new session starts. Every activity pause stores the current time in timeTracker, and every
 * activity start compares the current time against that stored time. When the gap exceeds the
 * tracker's timeout, it records an install time if none exists yet and clears the boolStore flag.
 * It then sends an event carrying whether this tracker has reported before and the started
 * activity's class name. The three stores are created in the constructor and used only by this
 * instance.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppOpenTracker implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Starts false and becomes true after the first event, so only the first event from this
     * tracker instance carries false.
     */
    private boolean reported = false;

    private AdStoreHolder preferenceStore;
    private SettingsManager boolStore;
    private TimedValueStore timeTracker;

    public AppOpenTracker() {
        preferenceStore = new AdStoreHolder();
        boolStore = new SettingsManager();
        timeTracker = new TimedValueStore();
    }

    /**
     * Writes the formatted current time only when the store holds nothing, so the first new
     * session keeps it and later sessions leave it unchanged.
     */
    private void saveInstallTimeIfMissing() {
        String installSavedTime = preferenceStore.getValue();
        if (TextUtils.isEmpty(installSavedTime)) {
            final String formatStr = StringDecoder.decode(new byte[]{}, new byte[]{});
            String appInstallTime = DateFormatUtils.formatMillis(System.currentTimeMillis(), formatStr);
            preferenceStore.saveValue(appInstallTime);
        }
    }

    private boolean isSessionExpired() {
        // The current time is first raised to a fixed floor. Math.abs makes a backward clock jump
        // larger than the timeout count as expired too. For example, a stored time of T and a
        // current time of T+40000 with a 30000 ms timeout gives 40000 > 30000, which is expired.
        boolean expired = Math.abs(Math.max(System.currentTimeMillis(), 946656000000L) -
                timeTracker.getTimestamp()) > timeTracker.getTimeoutMs();
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + expired);
        return expired;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Saved on every pause, so a start that follows a short pause stays inside the session.
        timeTracker.saveTimestamp(System.currentTimeMillis());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            if (isSessionExpired()) {
                saveInstallTimeIfMissing();
                // Each new session resets this flag to false.
                if(boolStore.isEnabled()){
                    boolStore.setEnabled(false);
                }

                JSONObject namedEventInfo = new JSONObject();
                final String reportedKeyStr = StringDecoder.decode(new byte[]{}, new byte[]{});
                namedEventInfo.put(reportedKeyStr, reported);
                // The class name is optional. A failure here is swallowed, so the event is still
                // sent without it.
                try {
                    final String activityKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                    namedEventInfo.put(activityKey, activity.getClass().getName());
                } catch (Exception e){}

                final String eventName = StringDecoder.decode(new byte[]{}, new byte[]{});
                AnalyticsManager.getInstance().logNamedEventWithData(eventName, namedEventInfo);
                reported = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
