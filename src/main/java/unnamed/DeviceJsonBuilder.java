/*
 * Assembles JSON payloads that describe the device, the app and the current user, and supplies
 * string values selected by the type held in AdConfig. Most methods fetch the AdConfig instance
 * from ModuleRegistry on each call. buildDeviceInfo fills a flat object. addDeviceInfo stores that
 * object inside the caller's object, and wrapObject then nests the result one level deeper. Every
 * JSON key comes from StringDecoder.decode. Most failures are caught and printed, so callers get
 * partly filled objects instead of exceptions.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.convert.Convert;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceJsonBuilder {
    /**
     * Both constants hold 0, so code that compares against either one behaves the same.
     */
    @Deprecated
    public static final int LEGACY_NONE = 0;
    public static final int NONE = 0;

    /**
     * Uses the custom IMEI from AdConfig when it is non-empty, otherwise the user agent from
     * DeviceInfo2; the result can still be null or empty if that fallback is. buildDeviceInfo
     * repeats this chain only when AdConfig is not enabled.
     */
    public static String getDeviceId(Context context) {
        String imei = ModuleRegistry.getInstance(AdConfig.class).getCustomImei();
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceInfo2.getUserAgent(context);
        }
        return imei;
    }

    /**
     * Type 0, 2 and 3 each map to their own decoded string; every other type, 1 included, falls
     * through to the last one.
     */
    public static String getAccessType() {
        AdConfig config = getConfig();
        if (config.getType() == 0) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 2) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 3) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Always returns a new object; if the put fails, the caller gets an empty object instead of
     * null.
     */
    public static JSONObject wrapArray(JSONArray jsonArray) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonArray);
        } catch (Exception ignore) {
        }
        return object;
    }

    /**
     * Uses the same type dispatch as getAccessType: 0, 2 and 3 each have their own value, and any
     * other type gets the final one.
     */
    public static String getOperatorName() {
        AdConfig config = getConfig();
        if (config.getType() == 0) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 2) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 3) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    // Joins the three parts, adds one of two separators and then the current time.
    public static String buildSignature(String head, String middle, String tail) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(head);
        stringBuilder.append(middle);
        stringBuilder.append(tail);
        // Checks whether the joined text already contains a decoded marker and chooses between two
        // separators accordingly, so the marker is never added twice.
        if (stringBuilder.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) == -1) {
            stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // The millisecond timestamp goes last, so two calls with equal parts made in different
        // milliseconds give different strings.
        return stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(System.currentTimeMillis()).toString();
    }

    /**
     * Uses the same type dispatch as the other getters; types outside 0, 2 and 3 share the last
     * value.
     */
    public static String getDeviceType() {
        AdConfig config = getConfig();
        if (config.getType() == 0) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 2) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 3) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * On success, returns the new outer object holding the input under a decoded key; if the put
     * throws, returns the input itself, unwrapped.
     */
    public static JSONObject wrapObject(JSONObject jsonObject) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonObject);
            jsonObject = object;
        } catch (Exception ignore) {
        }
        return jsonObject;
    }

    /**
     * Uses the same type dispatch as getAccessType, with one value each for types 0, 2 and 3 and a
     * shared default.
     */
    public static String getSource() {
        AdConfig config = getConfig();
        if (config.getType() == 0) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 2) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 3) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Uses the same type dispatch as getAccessType; the final return covers every unlisted type.
     */
    public static String getPlatform() {
        AdConfig config = getConfig();
        if (config.getType() == 0) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 2) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 3) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Nullable
    public static JSONObject getInnerObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Changes the caller's object in place before wrapping it, so the argument gains the device
     * field even though a different object is returned. The argument must be non-null, since only
     * JSONException is caught here.
     */
    public static JSONObject addDeviceInfo(JSONObject jsonObject, Context context) {
        try {
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceJsonBuilder.buildDeviceInfo(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DeviceJsonBuilder.wrapObject(jsonObject);
    }

    /**
     * Looked up again on every call rather than cached, so each getter sees whatever instance the
     * registry holds at that moment.
     */
    private static AdConfig getConfig() {
        return ModuleRegistry.getInstance(AdConfig.class);
    }

    /**
     * The registry lookups run before the null check, but a null context still yields an empty
     * object.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        AdConfig adConfig = ModuleRegistry.getInstance(AdConfig.class);
        UserService userService = ModuleRegistry.getInstance(UserService.class);
        if (context == null) {
            return jsonObject;
        }
        try {
            String deviceId;
            // When AdConfig is enabled, a fixed decoded value replaces the IMEI and user-agent
            // lookup.
            if (adConfig.isEnabled()) {
                deviceId = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                deviceId = adConfig.getCustomImei();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = DeviceInfo2.getUserAgent(context);
                }
            }
            try {
                // The same id goes under two keys, encrypted by JsonEncryptor here and encoded by
                // Convert on the next line; an empty id stores "" under both. Its own try block
                // lets later fields still be written if encoding fails.
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), !TextUtils.isEmpty(deviceId) ? JsonEncryptor.encrypt(deviceId) : "");
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), !TextUtils.isEmpty(deviceId) ? Convert.encode(deviceId) : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // deviceId is reused to hold the IMEI from DeviceInfo2. A failure here is caught
                // locally and does not stop the rest of the fields.
                deviceId = DeviceInfo2.getImei(context);
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), !TextUtils.isEmpty(deviceId) ? JsonEncryptor.encrypt(deviceId) : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // From here until the end, the puts share the outer try. An exception thrown by any of
            // them skips every later field, and the object is returned with only the fields
            // written so far.
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adConfig.getBrandTag());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adConfig.getAppVersion());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adConfig.getAppKey());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adConfig.getChannelCode());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adConfig.getSDKVersionCode());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), PackageUtils.getVersionName(context, context.getPackageName()));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adConfig.getOaid());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adConfig.getUdid());
            try {
                // The MAC field is added only when an override is set, so the key is absent rather
                // than empty otherwise.
                deviceId = adConfig.getMacOverride();
                if (!TextUtils.isEmpty(deviceId)) {
                    jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), JsonEncryptor.encrypt(deviceId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            deviceId = adConfig.getCarrierName();
            // An empty carrier name becomes ""; any other name is URL-encoded with a decoded
            // charset name, and an unknown charset ends the outer try.
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), TextUtils.isEmpty(deviceId)?"":URLEncoder.encode(deviceId, StringDecoder.decode(new byte[]{}, new byte[]{})));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.BRAND);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MODEL);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
            // The extra id key is written only when the value is non-empty.
            if (!TextUtils.isEmpty(adConfig.getExtraId())) {
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adConfig.getExtraId());
            }
            // The user id is written only when both the service and its user info exist; a
            // logged-out state leaves the key out.
            if (userService != null) {
                UserInfo userInfo = userService.getUserInfo();
                if (userInfo != null) {
                    jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userInfo.getUserId());
                }
            }
            // The app identity is written last, so any earlier failure in the outer try drops it
            // as well.
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adConfig.getAppIdentity());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Uses the same type dispatch as getAccessType: 0, 2 and 3 are distinct, and all other types
     * share the final value.
     */
    public static String getRegion() {
        AdConfig config = getConfig();
        if (config.getType() == 0) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 2) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 3) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Uses the same four-way choice on the type; getType is called up to three times for a single
     * result.
     */
    public static String getChannel() {
        AdConfig config = getConfig();
        if (config.getType() == 0) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 2) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (config.getType() == 3) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
