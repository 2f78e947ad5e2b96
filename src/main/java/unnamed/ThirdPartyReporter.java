/*
 * Forwards a named event and its properties to SensorsDataHelper.trackEvent through a singleton
 * that holds no state.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Sends an event to the third-party analytics service (SensorsData, through SensorsDataHelper).
 */
public class ThirdPartyReporter {

    private static final ThirdPartyReporter INSTANCE = new ThirdPartyReporter();

    private ThirdPartyReporter() {
    }

    public static ThirdPartyReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String eventName, JSONObject properties) {
        // A null or empty name sends nothing, and null properties are replaced by an empty
        // JSONObject.
        if (eventName == null || eventName.isEmpty()) {
            return;
        }
        SensorsDataHelper.trackEvent(eventName, properties == null ? new JSONObject() : properties);
    }
}
