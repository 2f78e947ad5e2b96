/*
 * Static helpers that report outcomes and timings. Values go into small JSON objects sent as
 * custom events through AdSdk, and logDetails also writes a log line through AdLogger before
 * reporting through logEvent. logTimingWithDefaults sends a fixed event name through logTiming.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class StatLogger {

    public static String label(int state) {
        // State 1 picks the first decoded label, and any other value picks the second.
        return state == 1
                ? StringDecoder.decode(new byte[]{}, new byte[]{})
                : StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static void logEvent(String tag, boolean success) {
        JSONObject value = new JSONObject();
        // A failed put is only printed, and the event is still reported with whatever fields were
        // added.
        try {
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}), tag);
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}), success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdSdk.reportCustomEvent(
                StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public static void logDetails(boolean success, int errorCode, long costTime) {
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + success
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + costTime);
        // After the log line, the outcome is reported under a fixed decoded tag.
        logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), success);
    }

    public static void logTiming(String event, long costTime) {
        JSONObject value = new JSONObject();
        try {
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}), event);
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}), costTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdSdk.reportCustomEvent(
                StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public static void logTimingWithDefaults(boolean success, long costTime, int errorCode) {
        String event = StringDecoder.decode(
                new byte[]{},
                new byte[]{});
        logTiming(event, costTime);
    }
}
