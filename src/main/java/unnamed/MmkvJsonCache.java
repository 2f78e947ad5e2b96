/*
 * Reads, writes and removes string values in a named MMKV instance, taking the key and the values
 * from fields of a JSON object. Each entry is stored under a decoded prefix followed by the key
 * field. A missing field reads as an empty string.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

public class MmkvJsonCache {

    /**
     * Names the MMKV instance that all three methods share.
     */
    private static final String cacheId = StringDecoder.decode(new byte[]{},
            new byte[]{});

    /**
     * 读取配置值，MMKV 中为默认值时回退到偏好存储
     *
     * @return 配置值
     */
    public static String getValue(JSONObject object) {
        String key = object.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // 默认配置值的键名
        String defExpCfgVal = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String defVal = object.optString(defExpCfgVal, "");
        MMKV mmkv = MmkvProvider.getMmkv(cacheId);
        String value = "";
        if (mmkv != null) {
            value = mmkv.decodeString(StringDecoder.decode(new byte[]{},
                    new byte[]{}) + key, defVal);
        }
        // A stored value equal to the default, or no stored value, counts as unset, so the account
        // preference store is checked with the same default; a value saved only there is still
        // found.
        if (defVal.equals(value)) {
            return PreferenceStore3.forAccount(AppUtils3.getApplication())
                    .getString(StringDecoder.decode(new byte[]{},
                            new byte[]{}) + key,
                            defVal);
        }
        return value;
    }

    /**
     * 保存配置值
     *
     * @return 是否保存成功
     */
    public static boolean putValue(JSONObject object) {
        String key = object.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // A missing value field stores an empty string rather than failing.
        String value = object.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        MMKV mmkv = MmkvProvider.getMmkv(cacheId);
        if (mmkv != null) {
            return mmkv.encode(StringDecoder.decode(new byte[]{},
                    new byte[]{}) + key, value);
        }
        // False here means no MMKV instance was available, not a failed write.
        return false;
    }

    public static void removeValue(JSONObject object) {
        String key = object.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        MMKV mmkv = MmkvProvider.getMmkv(cacheId);
        // Without an MMKV instance nothing is removed and the caller is not told.
        if (mmkv != null) {
            mmkv.remove(StringDecoder.decode(new byte[]{},
                    new byte[]{}) + key);
        }
    }


}
