/*
 * Builds JSON objects that describe the device and app, and composes timestamped key strings for
 * callers. buildDeviceInfo either assembles a fresh JSONObject on each call or, once
 * setCacheEnabled(true) is called, hands off to getCachedDeviceInfo. That method fills one shared
 * static object with slow-changing fields on first use, refreshes the changing fields on every
 * call, and returns a copy. Both paths hash a string made from configText41, an optional
 * identifier and the same timestamp written into the object, and store the lowercase digest. The
 * key builders join a prefix from getCurrentOaid, resolveDeviceId or getDefaultPrefix with caller
 * strings, a 0/1 flag and System.currentTimeMillis, so results differ from one millisecond to the
 * next.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.syh.bean.MdidInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers share one set of cache fields; only getCachedDeviceInfo runs
 * under the class lock.
 */
public class DeviceInfoHelper {


    /**
     * 判断当前前缀是否与第一个预设值一致
     * @return 一致则返回 true
     */
    public static boolean matchesFirstPreset() {
        // In debug builds the prefix comes from PrefStore, with a fixed fallback when the stored
        // value is empty; in release builds it is configText44.
        String oaid = DeviceInfoHelper.getCurrentOaid(DebugFlags.isDebug());
        // The three matches*Preset methods differ only in the constant they compare the prefix
        // with.
        return oaid.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 清除缓存的编码后 ID
     */
    public static void clearCachedOaid() {
        // Resetting to an empty string makes the next deep call of getCachedDeviceInfo run
        // encodeId again, because it only encodes while cachedOaid is empty.
        cachedOaid = "";
    }

    /**
     * 根据存储值选取对应的取值
     * @param useCache 是否读取存储值
     * @return 匹配到的取值，否则为默认值
     */
    public static String resolveDeviceId(boolean useCache) {
        // With useCache false, PrefStore is never read and configText45 is returned at once.
        if (useCache) {
            PrefStore manager = PrefStore.getInstance();
            String deviceId = manager.getStoredValue();
            // An empty stored value falls through to the configText45 default at the end rather
            // than being matched.
            if (!deviceId.isEmpty()) {
                // Stays the result when none of the three markers is found in the stored value.
                String cleanId = ConfigKeys4.configText45;
                // Markers are tested in order and the first one contained wins, so a stored value
                // that contains both the first and second marker maps to the first result.
                if (deviceId.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    cleanId = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (deviceId.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    cleanId = StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (deviceId.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    cleanId = StringDecoder.decode(new byte[]{}, new byte[]{});
                }
                return cleanId;
            }
        }
        return ConfigKeys4.configText45;
    }

    /**
     * 判断当前前缀是否与第二个预设值一致
     * @return 一致则返回 true
     */
    public static boolean matchesSecondPreset() {
        String oaid = DeviceInfoHelper.getCurrentOaid(DebugFlags.isDebug());
        return oaid.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 获取 OAID（优先读取存储的值，其次通过组件获取）
     * @param context Android Context 上下文
     * @return OAID 字符串，未启用时返回空字符串
     */
    public static String getOaid2(Context context) {
        // When the stored flag in AppSettings is off, this returns an empty string without
        // querying the ID provider.
        if (AppSettings.getInstance().getStoredFlag()) {
            // Debug builds may override the value from MediaStoreKeyValue; TextUtils.isEmpty
            // treats null and empty alike, so either falls through to the provider.
            if (DebugFlags.isDebug()) {
                String storedOaid = MediaStoreKeyValue.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                if (!TextUtils.isEmpty(storedOaid)) {
                    return storedOaid;
                }
            }
            // The MdidInfo value is returned as is, with no empty check.
            return ComponentManager.Companion.getInstance().getIdProvider().getMdidInfo().getOaid();
        }
        return "";
    }

    /**
     * 判断当前前缀是否与第三个预设值一致
     * @return 一致则返回 true
     */
    public static boolean matchesThirdPreset() {
        String oaid = DeviceInfoHelper.getCurrentOaid(DebugFlags.isDebug());
        return oaid.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 构建带时间戳的 key
     * @param valueId 值标识（int）
     * @param value   附加字符串值
     * @return 组合后的 key 字符串
     */
    public static String buildTimestampedKey(int valueId, String value) {
        // The layout is prefix, value, two constants, valueId, two constants, then the current
        // millis. Example: valueId 7 puts "7" between the two constant pairs, and the result ends
        // with the clock reading.
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceInfoHelper.getCurrentOaid(DebugFlags.isDebug()));
        sb.append(value);
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append(valueId);
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * 构建设备信息 JSON 对象；启用缓存时改用缓存版本
     * @param context   Android Context 上下文
     * @param includeId 与 deep 同时为 true 时额外写入原始 ID
     * @param deep      是否写入 ID 相关字段并参与签名
     * @return 设备信息 JSONObject
     */
    public static JSONObject buildDeviceInfo(Context context, boolean includeId, boolean deep) {
        JSONObject deviceInfo;
        String result;

        // The check comes before any timing or building, so with the cache on none of the code
        // below runs and the caller gets a copy of the shared cached object.
        if (DeviceInfoHelper.cacheEnabled) {
            return DeviceInfoHelper.getCachedDeviceInfo(context, includeId, deep);
        }

        long startTime = SystemClock.elapsedRealtime();

        deviceInfo = new JSONObject();
        // A null context still returns a non-null but empty JSONObject.
        if (context != null) {
            try {
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoHelper.getSwitchState());
                // The raw identifier is written only when both flags are true; includeId alone has
                // no effect.
                if (includeId && deep) {
                    deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoHelper.getOaidForContext(context));
                }
                if (deep) {
                    // If encodeId throws, the raw identifier is stored under the same key, so a
                    // deep call always writes that key.
                    try {
                        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ComponentManager.Companion.getInstance().getIdProvider().encodeId(DeviceInfoHelper.getOaidForContext(context)));
                    } catch (Exception e) {
                        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoHelper.getOaidForContext(context));
                    }
                }
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MODEL);
                // Version code and name are read for the app's own package.
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getVersionCode(context, context.getPackageName()));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getVersionName(context, context.getPackageName()));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ApkVersionReader.getVersion(context));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ComponentManager.Companion.getInstance().getDeviceProvider().getDeviceId());
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.SDK_INT);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);
                // These four fields are always written as -1.
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ConfigKeys4.configText41);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoUtils.getTimeZoneName());
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoUtils.getTimeZoneId());
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getScreenSize(context));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getDeviceUdid());
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getNetworkType(context));
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getChannel(context));

                // The bean fields are written only when the bean and the matching getter are
                // non-null. The OAID key takes getOaid2's result, which goes through the stored
                // flag and the debug override again, so it can differ from the bean's own value.
                MdidInfoBean mDIDInfoBean = ComponentManager.Companion.getInstance().getIdProvider().getMdidInfo();
                if (mDIDInfoBean != null) {
                    if (mDIDInfoBean.getOaid() != null) {
                        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoHelper.getOaid2(context));
                    }
                    if (mDIDInfoBean.getCdid() != null) {
                        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mDIDInfoBean.getCdid());
                    }
                }

                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DisplayUtils.getInstance().computeResourceHeight(AppUtils3.getApplication().getResources()));
                // One timestamp is read and used for both the JSON field and the signed string, so
                // the two always carry the same value.
                long timestamp = System.currentTimeMillis();
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp);

                // The signed string is a constant, configText41, a constant, the identifier (deep
                // only), a constant, the timestamp, and two more constants; getOaidForContext is
                // called again here instead of reusing an earlier value.
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(ConfigKeys4.configText41);
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (deep) {
                    sb.append(DeviceInfoHelper.getOaidForContext(context));
                }
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(timestamp);
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The digest is lowercased before storing, so a receiver comparing against it must
                // also use lowercase.
                String signed = HashUtil.digestString(sb.toString()).toLowerCase();
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), signed);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }

        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        result = StringDecoder.decode(new byte[]{}, new byte[]{}) + (SystemClock.elapsedRealtime() - startTime);
        return deviceInfo;
    }

    /**
     * 以当前前缀构建带标记与时间戳的参数
     * @param value  第一个字符串
     * @param value2 第二个字符串
     * @param bool   是否读取存储的前缀，同时决定标记位
     * @return 组合后的字符串
     */
    public static String buildSignedParam(String value, String value2, boolean bool) {
        // Arguments are reordered by buildSignature: buildSignedParam("a", "b", true) yields
        // prefix + "b" + "a", then a constant, flag 0, a constant, "0", a constant and the current
        // millis.
        return DeviceInfoHelper.buildSignature(DeviceInfoHelper.getCurrentOaid(bool), value, value2, bool);
    }

    /**
     * 获取设备 UDID
     * @return 设备唯一标识字符串
     */
    public static String getDeviceUdid() {
        // Passes straight through to the device provider with no caching or empty check.
        return ComponentManager.Companion.getInstance().getDeviceProvider().getUdid();
    }

    /**
     * 如果字符串中不含特定标记则追加时间戳
     * @param str 原始字符串
     * @return 追加时间戳后的字符串（若含有标记或为 null 则原样返回）
     */
    public static String appendTimestamp(String str) {
        // A null input returns null rather than a timestamp-only string.
        if (str != null) {
            // Strings that already contain the marker come back unchanged, so no timestamp is
            // appended to them.
            if (str.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return str;
            } else {
                return str + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
            }
        } else {
            return null;
        }
    }

    /**
     * 获取当前的开关状态量
     * @return 开关状态整数值
     */
    public static int getSwitchState() {
        // Debug builds read the configured integer from AppSettings; release builds return the
        // fixed defaultSizeLimit.
        boolean debugEnabled = DebugFlags.isDebug();
        if (debugEnabled) {
            AppSettings appSettings = AppSettings.getInstance();
            return appSettings.getConfigInt();
        } else {
            return ConfigKeys4.Defaults.defaultSizeLimit;
        }
    }

    /**
     * 构建标准化响应 JSON 对象
     * @param info   内部数据对象
     * @param result 业务结果码（true 为 0，false 为 1）
     * @return 标准化后的响应 JSON 对象，出错时返回 info 本身
     */
    public static JSONObject wrapResponse(JSONObject info, boolean result) {
        // The envelope holds three fields: a constant 0, the result mapped true to 0 and false to
        // 1, and info nested by reference.
        JSONObject response = new JSONObject();
        try {
            response.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            response.put(StringDecoder.decode(new byte[]{}, new byte[]{}), result ? 0 : 1);
            response.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info);
        } catch (Exception e) {
            e.printStackTrace();
            return info;
        }
        return response;
    }

    /**
     * 以当前前缀构建 key
     * @param value  附加的 int 值
     * @param value2 原始字符串
     * @param bool   是否读取存储的前缀，同时决定标记位
     * @return 拼接后的 key
     */
    public static String buildParamWithFlag(int value, String value2, boolean bool) {
        // bool is used twice: it picks the prefix source in getCurrentOaid and sets the inverted
        // flag digit in buildKey.
        String oaid = DeviceInfoHelper.getCurrentOaid(bool);
        return DeviceInfoHelper.buildKey(value, value2, oaid, bool);
    }

    /**
     * 构建包含 ID 字段的嵌套设备信息对象
     * @param context Android Context 上下文
     * @return JSONObject 嵌套设备信息
     */
    public static JSONObject buildOuterInfo(Context context) {
        // Always uses deep true, and buildNestedInfo passes includeId false, so the raw identifier
        // field is never included.
        return DeviceInfoHelper.buildNestedInfo(context, true);
    }

    /**
     * 构建带前缀、标记位与时间戳的 key
     * @param value    附加的 int 值
     * @param str      原始字符串
     * @param oaid     前缀字符串
     * @param useCache 为 false 时标记位为 1，否则为 0
     * @return 组合后的 key
     */
    public static String buildKey(int value, String str, String oaid, boolean useCache) {
        // The layout is oaid, str, two constants, value, a constant, the flag, a constant, a
        // literal "0", a constant, then the millis. Example: value 5 with useCache true gives the
        // oaid and str, then 5, then 0 and 0 between the constants, then the clock reading.
        StringBuilder sb = new StringBuilder();
        sb.append(oaid);
        sb.append(str);
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append(value);
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The flag is inverted: true writes 0 and false writes 1.
        sb.append(useCache ? 0 : 1);
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append("0");
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * 获取当前前缀值
     * @param useCache 是否优先从 PrefStore 中读取
     * @return 前缀字符串
     */
    public static String getCurrentOaid(boolean useCache) {
        // PrefStore is consulted only when useCache is true.
        if (useCache) {
            PrefStore manager = PrefStore.getInstance();
            String oaid = manager.getStoredValue();
            // An empty stored value is swapped for a fixed constant, which is a different value
            // from the configText44 used when useCache is false.
            return oaid.isEmpty() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : oaid;
        } else {
            return ConfigKeys4.configText44;
        }
    }

    /**
     * 将当前前缀拼接在任意字符串前方
     * @param str 原始字符串
     * @return 拼接结果（前缀 + str）
     */
    public static String prefixWithOaid(String str, boolean bool) {
        // String concatenation turns a null str into the text "null" after the prefix.
        String oaid = DeviceInfoHelper.getCurrentOaid(bool);
        return oaid + str;
    }

    /**
     * 返回固定前缀
     * @return 固定前缀字符串
     */
    public static String getDefaultPrefix(boolean unused) {
        // The parameter is ignored; every call returns the same constant.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 以固定前缀构建 key
     * @param value 附加的 int 值
     * @param str   原始字符串
     * @return 带固定前缀的 key
     */
    public static String buildKeyWithDefaultPrefix(int value, String str, boolean bool) {
        // Because getDefaultPrefix ignores its argument, bool here only sets the flag digit in
        // buildKey.
        String defaultPrefix = DeviceInfoHelper.getDefaultPrefix(bool);
        return DeviceInfoHelper.buildKey(value, str, defaultPrefix, bool);
    }

    /**
     * 设置是否使用设备信息缓存
     * @param enabled true 表示启用缓存，false 表示实时构建设备信息
     */
    public static void setCacheEnabled(boolean enabled) {
        // Takes effect on the next buildDeviceInfo call. It does not clear cachedInfo, so turning
        // the cache back on reuses the object built earlier.
        DeviceInfoHelper.cacheEnabled = enabled;
    }

    /**
     * 获取设备 ID，调试模式下优先读取 MediaStore 中的值
     * @param context Android Context 上下文
     * @return ID 字符串，未启用时返回空字符串
     */
    public static String getOaidForContext(Context context) {
        // Uses the same flag and debug gating as getOaid2, but the final source is
        // DeviceInfoUtils.getComponentIdentifier.
        if (AppSettings.getInstance().getStoredFlag()) {
            if (DebugFlags.isDebug()) {
                String storedOaid = MediaStoreKeyValue.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                if (!TextUtils.isEmpty(storedOaid)) {
                    return storedOaid;
                }
            }
            return DeviceInfoUtils.getComponentIdentifier(context);
        }
        // With the flag off, deep builds store an empty identifier and the signed string gets
        // nothing at the identifier position.
        return "";
    }

    /**
     * 将设备信息包装在外层对象中
     * @param context Android Context 上下文
     * @param deep    是否写入 ID 相关字段
     * @return 外层 JSONObject
     */
    public static JSONObject buildNestedInfo(Context context, boolean deep) {
        JSONObject result = new JSONObject();
        try {
            // includeId is always false here, so the raw identifier field is never added through
            // this path.
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoHelper.buildDeviceInfo(context, false, deep));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 构建设备信息对象（不额外写入原始 ID）
     * @param context Android Context 上下文
     * @return 设备信息 JSONObject
     */
    public static JSONObject buildDeviceInfoLite(Context context) {
        // Same inner content as buildOuterInfo, but returned without the outer wrapper.
        return DeviceInfoHelper.buildDeviceInfoFull(context, false);
    }

    /**
     * 构建带标记位与时间戳的字符串
     * @param value  前缀
     * @param value2 拼在 value3 之后的字符串
     * @param value3 紧跟前缀的字符串
     * @param bool   为 false 时标记位为 1，否则为 0
     * @return 拼接结果
     */
    public static String buildSignature(String value, String value2, String value3, boolean bool) {
        // value3 is appended before value2, so the second string parameter lands last before the
        // flag.
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        sb.append(value3);
        sb.append(value2);
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The flag is inverted: true writes 0 and false writes 1.
        sb.append(bool ? 0 : 1);
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append("0");
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * 构建包含 ID 相关字段的设备信息对象
     * @param context   Android Context 上下文
     * @param includeId 是否额外写入原始 ID
     * @return JSONObject 设备信息
     */
    public static JSONObject buildDeviceInfoFull(Context context, boolean includeId) {
        return DeviceInfoHelper.buildDeviceInfo(context, includeId, true);
    }

    /**
     * 构建标准化响应 JsonObject
     * @param info   内部数据对象
     * @param result 业务结果码（true 为 0，false 为 1）
     * @return 标准化后的响应 JsonObject，出错时返回 info 本身
     */
    public static JsonObject wrapJsonObject(JsonObject info, boolean result) {
        // Same envelope layout and same fallback as wrapResponse, applied to JsonObject.
        JsonObject response = new JsonObject();
        try {
            response.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            response.put(StringDecoder.decode(new byte[]{}, new byte[]{}), result ? 0 : 1);
            response.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info);
        } catch (Exception e) {
            e.printStackTrace();
            return info;
        }
        return response;
    }

    /**
     * 获取前缀值，存储值为特定值时替换
     * @param useCache 是否优先从 PrefStore 中读取
     * @return 前缀字符串
     */
    public static String getOaidSafe(boolean useCache) {
        // Unlike getCurrentOaid, the fallback for an empty stored value here is configText44.
        if (useCache) {
            PrefStore manager = PrefStore.getInstance();
            String oaid = manager.getStoredValue();
            // A stored value equal to one specific constant is swapped for another before the
            // empty check; comparing from the constant side keeps a null stored value from
            // throwing at this line.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(oaid)) {
                oaid = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            // The value is returned only if it is non-empty after the swap; otherwise the code
            // falls through to configText44.
            if (!oaid.isEmpty()) {
                return oaid;
            }
        }
        return ConfigKeys4.configText44;
    }

    /**
     * 以 resolveDeviceId 的结果为前缀构建 key
     * @param value  附加的 int 值
     * @param value2 原始字符串
     * @return 拼接后的 key
     */
    public static String buildTimedKey(int value, String value2, boolean bool) {
        // bool drives both the marker lookup in resolveDeviceId and the flag digit in buildKey.
        String deviceId = DeviceInfoHelper.resolveDeviceId(bool);
        return DeviceInfoHelper.buildKey(value, value2, deviceId, bool);
    }

    /**
     * 基于缓存对象更新设备信息，返回其副本
     * @param context   Android Context 上下文
     * @param includeId 与 deep 同时为 true 时额外写入原始 ID
     * @param deep      是否写入 ID 相关字段并参与签名
     * @return 设备信息 JSONObject 副本，复制失败时返回缓存对象本身
     */
    public static synchronized JSONObject getCachedDeviceInfo(Context context, boolean includeId, boolean deep) {
        JSONObject deviceInfo;
        String result;

        long startTime = SystemClock.elapsedRealtime();

        // A null context skips every update and returns a copy of whatever is cached, or a new
        // empty object if nothing was ever built.
        if ((context != null)) {
            try {
                // These fields are filled only once; nothing in this class sets cachedInfo back to
                // null, so model, versions, time zone and screen size keep their first values.
                if (cachedInfo == null) {
                    cachedInfo = new JSONObject();
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoHelper.getSwitchState());
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MODEL);
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getVersionCode(context, context.getPackageName()));
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getVersionName(context, context.getPackageName()));
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ApkVersionReader.getVersion(context));
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.SDK_INT);
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ConfigKeys4.configText41);
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoUtils.getTimeZoneName());
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoUtils.getTimeZoneId());
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getScreenSize(context));
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
                }
                // The key is removed before the conditional put, so a value from an earlier
                // includeId call does not linger when this call passes false.
                cachedInfo.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (includeId && deep) {
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoHelper.getOaidForContext(context));
                }
                // Likewise, the encoded field is cleared so that a call with deep false does not
                // return an identifier from an earlier deep call.
                cachedInfo.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (deep) {
                    String oaid = DeviceInfoHelper.getOaidForContext(context);
                    try {
                        // 编码结果只计算一次并缓存
                        if (TextUtils.isEmpty(cachedOaid) && !TextUtils.isEmpty(oaid)) {
                            cachedOaid = ComponentManager.Companion.getInstance().getIdProvider().encodeId(oaid);
                        }
                        // If cachedOaid is still null because its identifier was empty, Android's
                        // JSONObject.put with a null value removes the key, so the field is
                        // absent.
                        cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), cachedOaid);
                    } catch (Exception e) {
                        cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), oaid);
                    }
                }
                // Device ID and UDID are filled only while missing or empty, so the first
                // non-empty value stays for the life of the cache.
                if (TextUtils.isEmpty(cachedInfo.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ComponentManager.Companion.getInstance().getDeviceProvider().getDeviceId());
                }
                if (TextUtils.isEmpty(cachedInfo.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
                    cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoHelper.getDeviceUdid());
                }

                // Network type and channel are replaced on every call, unlike the fields set once
                // above.
                cachedInfo.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getNetworkType(context));
                cachedInfo.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getChannel(context));

                // The OAID and CDID keys are not removed first, so once written they stay even if
                // the bean later reports null.
                MdidInfoBean mDIDInfoBean = ComponentManager.Companion.getInstance().getIdProvider().getMdidInfo();
                if (mDIDInfoBean != null) {
                    if (mDIDInfoBean.getOaid() != null) {
                        cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoHelper.getOaid2(context));
                    }
                    if (mDIDInfoBean.getCdid() != null) {
                        cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mDIDInfoBean.getCdid());
                    }
                }

                cachedInfo.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DisplayUtils.getInstance().computeResourceHeight(AppUtils3.getApplication().getResources()));
                // The timestamp is read once and shared by the JSON field and the signed string.
                long timestamp = System.currentTimeMillis();
                cachedInfo.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp);

                // The same prefix as in buildDeviceInfo, but only one constant follows the
                // timestamp here where that method appends two, so the two paths build different
                // strings to sign.
                StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + ConfigKeys4.configText41 + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (deep) {
                    sb.append(DeviceInfoHelper.getOaidForContext(context));
                }
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(timestamp);
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                String signed = HashUtil.digestString(sb.toString()).toLowerCase();
                cachedInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), signed);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }

        long endTime = SystemClock.elapsedRealtime();
        try {
            // The copy is made through toString and reparsing, so callers can change the returned
            // object without touching the shared cache; if parsing fails, the shared object itself
            // is returned.
            deviceInfo = cachedInfo == null ? new JSONObject() : new JSONObject(cachedInfo.toString());
        } catch (JSONException e) {
            return cachedInfo;
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        result = (StringDecoder.decode(new byte[]{}, new byte[]{}) + (endTime - startTime));
        return deviceInfo;
    }

    /**
     * Built lazily by getCachedDeviceInfo and changed in place only inside that synchronized
     * method.
     */
    private static JSONObject cachedInfo;
    /**
     * Starts as null and is set to an empty string by clearCachedOaid; both count as empty for the
     * encode-once check.
     */
    private static String cachedOaid;
    private static StringBuilder logBuilder;
    /**
     * Defaults to false, so buildDeviceInfo builds fresh objects until setCacheEnabled(true) is
     * called.
     */
    private static boolean cacheEnabled;
}
