/*
 * Keeps one string in an MMKV store and reads it back as an AdRewardStats object using fastjson.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

public class ConfigCache {

    private static final String storeName = StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String valueKey = StringDecoder.decode(new byte[] {}, new byte[] {});

    public static String getValue() {
        String value = "";
        // If MmkvProvider returns null, getValue yields an empty string and saveValue stores
        // nothing.
        MMKV mmkv = MmkvProvider.getMmkv(storeName);
        if (mmkv != null) {
            value = mmkv.decodeString(valueKey, "");
        }
        return value;
    }

    public static void saveValue(String value) {
        MMKV mmkv = MmkvProvider.getMmkv(storeName);
        if (mmkv != null) {
            mmkv.encode(valueKey, value);
        }
    }

    public static AdRewardStats getConfig() {
        String value = getValue();
        AdRewardStats config = null;
        try {
            // Any exception thrown while parsing is swallowed, and getConfig then returns null.
            config = JSON.parseObject(value, AdRewardStats.class);
        } catch (Exception e) {
        }
        return config;
    }
}
