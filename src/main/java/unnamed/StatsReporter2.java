/*
 * Sends single values as user-profile properties through SensorsDataHelper.addProfile, always
 * passing false as the second argument. Each method builds a one-entry JSONObject under a decoded
 * key and swallows errors, so callers get no signal when reporting fails.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter2 {
    public static void reportText(String value) {
        // Null or empty text is not reported at all.
        if (TextUtils.isEmpty(value))
            return;
        try {
            JSONObject properties = new JSONObject();
            properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);

            SensorsDataHelper.addProfile(properties, false);
        } catch (Exception ignore) {
        }
    }
    public static void reportBoolean(boolean value) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
            // Only JSONException is caught here and in reportMessage, so a runtime exception from
            // addProfile reaches the caller. The other methods catch every Exception.
            SensorsDataHelper.addProfile(jsonObj, false);
        } catch (JSONException ignore) {

        }
    }
    public static void reportMessage(String message) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            SensorsDataHelper.addProfile(jsonObj, false);
        } catch (JSONException ignore) {

        }
    }
    public static void reportValue(String value) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
            SensorsDataHelper.addProfile(properties, false);
        } catch (Exception ignore) {
        }
    }
    public static void reportNetworkType() {
        try {
            // Chooses one of three decoded values: the first when the platform check passes,
            // otherwise the second when AppSettings allows SDK initialisation, otherwise the
            // third.
            String type = EnvironmentChecker.isPlatformCompatible(AppUtils3.getApplication()) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : (AppSettings.getInstance().canInitSdk() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            SensorsDataHelper.addProfile(jsonObj, false);
        } catch (Exception e) {//ignore
        }
    }

}
