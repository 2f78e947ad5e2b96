/*
 * Builds ad event JSON objects and hands them to ThirdPartyReporter, except reportAsync, which
 * sends a legacy request through ReportRequest2. Every other public method passes its arguments
 * plus a fixed report category to buildEvent, directly or through dispatch. buildEvent fills fixed
 * fields, caller extras, the user's current city and SDK version numbers; reportEvent then turns
 * the category into a destination name, lifts one nested object's entries to the top level and
 * sends the result. The lazily created singleton keeps the application context for both senders.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talratra.guang.base.beans.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter3 {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile EventReporter3 instance;
    private ReportRequest2 networkHelper;
    private Context context;

    private EventReporter3(final Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // passed in.
        this.context = context.getApplicationContext();
        this.networkHelper = new ReportRequest2(context.getApplicationContext());
    }

    /**
     * Same as buildEvent with no additional map; the first argument becomes the ad type id parsed
     * there.
     */
    private void dispatch(String str, String str2, String str3, int i, int type,
                          StringHolder holder, final Map<String, Object> map) {
        this.buildEvent(str, str2, str3, i, type, holder, map, null);
    }

    private void reportEvent(@NonNull final JSONObject jSONObject, final int n) {
        String str = "";
        // Categories 0, 1, 3, 4 and 5 each pick a destination name; any other value leaves str as
        // "" and the method returns below without sending.
        switch (n) {
            case 0: {
                str = StringDecoder.decode(new byte[]{},
                        new byte[]{});
                break;
            }
            case 3: {
                str = StringDecoder.decode(new byte[]{},
                        new byte[]{});
                break;
            }
            case 4: {
                str = StringDecoder.decode(new byte[]{},
                        new byte[]{});
                break;
            }
            case 5: {
                str = StringDecoder.decode(new byte[]{},
                        new byte[]{});
                break;
            }
            case 1: {
                str = StringDecoder.decode(new byte[]{},
                        new byte[]{});
                break;
            }
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // Move the entries of the nested object up to the top level
        final JSONObject optJSONObject = jSONObject.optJSONObject(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // The nested object is removed first and its keys then overwrite top-level keys of the
        // same name; a JSONException would stop the copy partway, but the event is still sent.
        if (optJSONObject != null) {
            jSONObject.remove(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            try {
                final Iterator<String> keys = optJSONObject.keys();
                while (keys.hasNext()) {
                    final String s = keys.next();
                    jSONObject.put(s, optJSONObject.opt(s));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        ThirdPartyReporter.getInstance().report(this.context, str, jSONObject);
    }

    public static EventReporter3 getInstance(final Context context) {
        // The context matters only on the first call; later calls return the existing instance
        // whatever context they pass.
        if (EventReporter3.instance == null) {
            synchronized (EventReporter3.class) {
                if (EventReporter3.instance == null) {
                    EventReporter3.instance = new EventReporter3(context);
                }
            }
        }
        return EventReporter3.instance;
    }

    private void buildEvent(String posId, String adEvent, String details,
                            int errorCode, int reportCategory, StringHolder stringHolder, Map<String, Object> customMap, Map<String, Object> additionalMap) {
        JSONObject eventJson = new JSONObject();
        int adType = -1;
        // A non-numeric id keeps -1: "12" gives 12, while "abc" or null throws inside parseInt and
        // leaves -1.
        try {
            adType = Integer.parseInt(posId);
        } catch (Exception ignored) {
        }
        try {
            eventJson.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adType);
            eventJson.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adEvent);
            eventJson.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), reportCategory);
            eventJson.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), details);
            // An error code of 0 or below is sent as an empty string: 404 becomes "404", 0 becomes
            // "".
            eventJson.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), (errorCode > 0 ? String.valueOf(errorCode) : ""));
            // The value depends only on whether adEvent equals one fixed event name.
            eventJson.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), (TextUtils.equals(adEvent, StringDecoder.decode(new byte[]{},
                    new byte[]{})) ? StringDecoder.decode(new byte[]{},
                    new byte[]{}) : StringDecoder.decode(new byte[]{},
                    new byte[]{})));
            // Caller entries are added after the fixed fields, so a custom key with the same name
            // replaces a fixed one.
            if (customMap != null) {
                for (final Map.Entry<String, Object> entry : customMap.entrySet()) {
                    eventJson.put(entry.getKey(), entry.getValue());
                }
            }
            // A map supplied by the caller is modified in place by the city entry below.
            if (additionalMap == null) {
                additionalMap = new HashMap<>();
            }
            // City stays null when no UserService is registered or it has no user info.
            String currentCity = null;
            final UserService userService = ModuleRegistry.getInstance(UserService.class);
            final UserInfo userInfo = userService != null ? userService.getUserInfo() : null;
            if (userInfo != null) {
                currentCity = userInfo.getCurrentCity();
            }
            additionalMap.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), currentCity);
            eventJson.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), new JSONObject(additionalMap));
            final AdSdkHelper instance = ModuleRegistry.getInstance(AdSdkHelper.class);
            final int sdkVersion = instance.getSdkVersion(this.context);
            // Version numbers are added only when positive, so zero or a negative result leaves
            // the field out.
            if (sdkVersion > 0) {
                eventJson.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), sdkVersion);
            }
            final int minVersion = instance.getMinVersion(this.context);
            if (minVersion > 0) {
                eventJson.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), minVersion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, sending whatever fields were set before it.
        this.reportEvent(eventJson, reportCategory);
    }

    public void report(final StringHolder stringHolder, final String s, final String s2, final int n, final Map<String, Object> map) {
        // Category 1, with the holder's content as the ad type id.
        this.dispatch(stringHolder.getContent(), s, s2, n, 1, stringHolder, map);
    }

    public void reportAction(final String s, final String s2, final int n, final Map<String, Object> map) {
        // Category 5, with a fixed event name in place of a caller one.
        this.dispatch(s, StringDecoder.decode(new byte[]{},
                new byte[]{}), s2, n, 5, null, map);
    }

    public void reportWithExtras(StringHolder stringHolder, String posId, String detail, int errorCode, Map<String, Object> customParams, Map<String, Object> extras) {
        // Category 0, also passing an additional map.
        buildEvent(stringHolder.getContent(), posId, detail, errorCode, 0, stringHolder, customParams, extras);
    }

    public void reportDefault(StringHolder stringHolder, String adType, String adEvent, int errorCode, Map<String, Object> customParams) {
        // Category 0 without an additional map.
        buildEvent(stringHolder.getContent(), adType, adEvent, errorCode, 0, stringHolder, customParams, null);
    }

    public void reportInfo(String adType, String details, String eventType, int errorCode, Map<String, Object> extras) {
        // Category 4; details fills buildEvent's event slot and eventType its details slot.
        buildEvent(adType, details, eventType, errorCode, 4, null, extras, null);
    }

    public void reportCustom(String adType, String adEvent, String details, int errorCode, Map<String, Object> customParams) {
        // Category 3, with no holder.
        buildEvent(adType, adEvent, details, errorCode, 3, null, customParams, null);
    }

    public void reportAsync(int errorCode, String adType, String adEvent, String details, String extraData) {
        // Skips buildEvent and reportEvent; the outcome only reaches the logs through the success
        // and error callbacks.
        this.networkHelper.sendLegacyRequest(errorCode, adType, adEvent, details, extraData,
                object -> AdLogger.logDebug(null, StringDecoder.decode(new byte[]{},
                        new byte[]{})),
                error -> AdLogger.logError(null, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + error.getMessage()));
    }

    public void reportWithParams (StringHolder tracker, String adType, String str2,
                                  int errorCode, Map<String, Object> map1, Map<String, Object> map2) {
        // Category 1, passing both the custom and the additional map.
        this.buildEvent(tracker.getContent(), adType, str2, errorCode, 1, tracker, map1, map2);
    }

    public void reportStat(final String s, final String s2, final String s3, final int n, final Map<String, Object> map) {
        // Category 2, through dispatch with no holder.
        this.dispatch(s, s2, s3, n, 2, null, map);
    }
}
