/*
 * Sends analytics events as small JSON objects through EventReporter8.sendJson. Each static method
 * builds a JSONObject under decoded key names and passes it along with a decoded event name. The
 * nested interfaces only hold int and String constants for callers to pass in. reportPair and
 * reportSwapped take a status and a type; reportWithId takes a type and adds a configuration value
 * when one is present.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    /**
     * Interface fields are implicitly public static final, so these groups serve only as constant
     * namespaces.
     */
    public interface StatusCode {
       int STATUS_ONE = 1;
       int STATUS_TWO = 2;
       int STATUS_THREE = 3;
       int STATUS_FOUR = 4;
       int STATUS_FIVE = 5;
       int STATUS_SIX = 6;
    }
    public interface ReportType {
        int TYPE_ONE = 1;
        int TYPE_TWO = 2;
        int TYPE_THREE = 3;
        int TYPE_FOUR = 4;
    }
    public interface ReportKeys {
        String REPORT_KEY_1 = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String REPORT_KEY_2 = StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
    public interface EventKeys {
        String EVENT_KEY_1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String EVENT_KEY_2 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String EVENT_KEY_3 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String EVENT_KEY_4 = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
    public interface ClickType {
        int CLICK_ONE = 1;
        int CLICK_TWO = 2;
    }
    public static void reportPair(int status, int type) {
        JSONObject kv = new JSONObject();
        try {
            kv.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), type);
            kv.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter8.sendJson(StringDecoder.decode(new byte[]{}, new byte[]{}), kv);
    }

    public static void reportWithId(int type) {
        JSONObject kv = new JSONObject();
        try {
            kv.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), type);
            // The second key is added only when the configured value is non-empty, so with a null
            // or empty value the event carries just the type.
            if (!TextUtils.isEmpty(AdSdk.getConfig().openWebPage())) {
                kv.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), AdSdk.getConfig().openWebPage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter8.sendJson(StringDecoder.decode(new byte[]{},
                new byte[]{}), kv);
    }
    public static void reportSwapped(int status, int type) {
        JSONObject kv = new JSONObject();
        try {
            kv.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), type);
            kv.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter8.sendJson(StringDecoder.decode(new byte[]{}, new byte[]{}), kv);
    }
}
