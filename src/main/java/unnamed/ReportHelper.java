/*
 * Static helpers that put app and device properties into JSONObjects and hand them to the
 * AnalyticsManager singleton, merging device properties into the profile and sending app
 * properties as an event. The other helpers tidy the manufacturer name, merge or copy JSON
 * entries, and pick one of two ints by mode.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper {

    /**
     * Trims Build.MANUFACTURER, or uses a decoded fallback when it is null. It then checks the
     * value against three decoded names, ignoring case; the first match is swapped for its decoded
     * replacement. Any exception during the checks leaves the trimmed value unchanged.
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else {
            manufacturer = manufacturer.trim();
        }

        try {
            // TextUtils.isEmpty is true for null and for "", so a value that trims to empty skips
            // all three comparisons.
            if (!TextUtils.isEmpty(manufacturer)) {
                if (StringDecoder.decode(new byte[]{},
                        new byte[]{}).equalsIgnoreCase(manufacturer)) {
                    manufacturer = StringDecoder.decode(new byte[]{},
                            new byte[]{});
                } else if (StringDecoder.decode(new byte[]{},
                        new byte[]{}).equalsIgnoreCase(manufacturer)) {
                    manufacturer = StringDecoder.decode(new byte[]{},
                            new byte[]{});
                } else if (StringDecoder.decode(new byte[]{},
                        new byte[]{}).equalsIgnoreCase(manufacturer)) {
                    manufacturer = StringDecoder.decode(new byte[]{},
                            new byte[]{});
                }
            }
        } catch (Exception e) {
            ;
        }

        return manufacturer;
    }

    /**
     * Copies every source entry into target. Before each put it removes at most one target key
     * that equals the source key ignoring case, so source "Brand" replaces target "brand" instead
     * of sitting beside it. An exception, such as a null argument, ends the merge silently and
     * keeps the entries copied so far.
     */
    public static void mergeJson(JSONObject source, JSONObject target) {
        try {
            Iterator sourceKeys = source.keys();

            while (sourceKeys.hasNext()) {
                String key = (String) sourceKeys.next();
                // A fresh iterator over target is taken for each source key, because the previous
                // pass may have removed a key.
                Iterator targetKeys = target.keys();

                // drop an existing key that differs only in case
                while (targetKeys.hasNext()) {
                    String targetKey = (String) targetKeys.next();
                    // An empty source key never matches, so it is put without removing anything.
                    if (!TextUtils.isEmpty(key) && key.toLowerCase().equals(targetKey.toLowerCase())) {
                        target.remove(targetKey);
                        // Stopping right after remove means the iterator is not advanced over the
                        // changed object, and only the first case-insensitive match is dropped.
                        break;
                    }
                }

                target.put(key, source.get(key));
            }
        } catch (Exception e) {
            ;
        }

    }

    public static void report(JSONObject properties) {
        AnalyticsManager.getInstance().mergeProfile(properties);
    }

    /**
     * Builds six entries, with the app key and the channel name each stored under two keys. A
     * JSONException stops the filling, but the partly filled object is still merged into the
     * profile.
     */
    public static void reportDeviceInfo() {
        JSONObject properties = new JSONObject();

        try {
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), AdSdk.getAppKey());
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), AdSdk.getAppKey());
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), AdSdk.getChannelName());
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), AdSdk.getChannelName());
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), AppUtils.getAppVersionCode());
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsManager.getInstance().mergeProfile(properties);
    }

    /**
     * Sends app key, channel name and app name through logEvent rather than mergeProfile; on a
     * JSONException nothing is logged.
     */
    public static void reportAppInfo() {
        try {
            JSONObject profile = new JSONObject();
            profile.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), AdSdk.getAppKey());
            profile.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), AdSdk.getChannelName());
            profile.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), AppUtils.getAppName());
            AnalyticsManager.getInstance().logEvent(profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwrites target with every source entry without case folding. A null source does nothing,
     * and other exceptions are swallowed after a partial copy.
     */
    public static void copyJson(JSONObject source, JSONObject target) {
        if (source == null) {
            return;
        }

        try {
            Iterator keys = source.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                target.put(key, source.get(key));
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Returns whenZeroOrTwo when mode is 0 or 2, otherwise the third argument; for example, mode 1
     * gives otherwise.
     */
    public static int chooseUnlessZeroOrTwo(int mode, int whenZeroOrTwo, int otherwise) {
        return mode != 0 && mode != 2 ? otherwise : whenZeroOrTwo;
    }

    /**
     * Same test with the arguments in the other order: mode 2 returns the third argument and mode
     * 5 the second.
     */
    public static int chooseIfZeroOrTwo(int mode, int otherwise, int whenZeroOrTwo) {
        return mode != 0 && mode != 2 ? otherwise : whenZeroOrTwo;
    }
}
