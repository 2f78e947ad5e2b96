/*
 * Static accessors for a few values kept in one MMKV instance, which MmkvProvider looks up by a
 * fixed store id on every call. Each getter pairs with a setter on the same key. Missing values
 * read as an empty string or 0.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

public class MmkvStore {

    private static final String KEY_LONG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String KEY_STORE_ID = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String KEY_STRING = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String KEY_TEXT = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String KEY_TIMESTAMP = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String getStoredString() {
        return getStore().getString(KEY_STRING, "");
    }

    public static void putLong(long j) {
        getStore().encode(KEY_LONG, j);
    }

    public static String getStoredText() {
        return getStore().getString(KEY_TEXT, "");
    }

    /**
     * Saves the text together with the current wall-clock time, so getTimestamp reports when
     * getStoredText's value was last set.
     */
    public static void putStringWithTime(String str) {
        getStore().encode(KEY_TEXT, str);
        getStore().encode(KEY_TIMESTAMP, System.currentTimeMillis());
    }

    public static MMKV getStore() {
        return MmkvProvider.getMmkv(KEY_STORE_ID);
    }

    public static long getTimestamp() {
        // Returns 0 if putStringWithTime has never run.
        return getStore().getLong(KEY_TIMESTAMP, 0L);
    }

    public static long getLong2() {
        // Reads the value written by putLong, defaulting to 0.
        return getStore().getLong(KEY_LONG, 0L);
    }

    public static void putString(String str) {
        getStore().encode(KEY_STRING, str);
    }
}
