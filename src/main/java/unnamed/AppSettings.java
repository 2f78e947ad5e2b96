/*
 * Reads and writes single settings values under decoded keys in three places. Values go to an
 * in-process HashMap (memoryCache) that is lost when the process ends, to the store from
 * PreferenceStore3.forSettings, or to the MMKV instance named by storeId; one integer goes through
 * MediaStoreKeyValue instead. The static helpers cover the launch counter and the device-id parity
 * check, and every other method runs on the getInstance singleton. Some checks combine others:
 * canInitSdk needs a stored key and no block, and isBlockedByComponent lets the component provider
 * override the stored flags.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.tencent.mmkv.MMKV;

import java.util.Date;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;

/**
 * 配置读写：内存 HashMap、SP 存储、MMKV 存储三类来源。
 */
public class AppSettings {

    /**
     * Created lazily by getInstance; it is volatile so that the double-checked lock publishes a
     * fully built object.
     */
    private static volatile AppSettings instance;

    // MMKV 实例 ID
    private static final String storeId = StringDecoder.decode(new byte[]{}, new byte[]{});
    // MMKV 中启动计数的键名
    private static final String launchCountKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    // 内存缓存键名
    private final String consentCacheKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    // 内存缓存
    private HashMap<String, Object> memoryCache = new HashMap<>();

    // 内存缓存键名（int 值）
    private static final String intCacheKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    // 内存缓存键名
    private final String flagCacheKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Uses the char code of the OAID's last character. For example, an id ending in '4' (code 52)
     * gives true, while one ending in '7' (code 55) gives false. A null or empty id also gives
     * false.
     */
    public static boolean isDeviceIdEven(Context context) {
        String deviceId = DeviceInfoHelper.getOaidForContext(context);
        if (!TextUtils.isEmpty(deviceId)) {
            // 取最后一个字符的编码值判断奇偶
            return Integer.valueOf(deviceId.charAt(deviceId.length() - 1)) % 2 == 0;
        }
        return false;
    }

    /**
     * 启动计数加一。
     */
    public static void incrementLaunchCount() {
        // When MmkvProvider returns no store, this does nothing and the count stays as it was.
        MMKV store = MmkvProvider.getMmkv(storeId);
        if (store != null) {
            // Reads through getLaunchCount, which opens the same store again; for example, a
            // stored 3 is written back as 4.
            long current = getLaunchCount();
            store.encode(launchCountKey, current + 1);
        }
    }

    /**
     * 读取启动计数，取不到 MMKV 时返回 0。
     */
    public static long getLaunchCount() {
        // Uses the same storeId and key as incrementLaunchCount, so both see one counter; a
        // missing key decodes to 0.
        MMKV store = MmkvProvider.getMmkv(storeId);
        if (store != null) {
            return store.decodeLong(launchCountKey, 0);
        }
        return 0;
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances, each with its own memoryCache.
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /**
     * 从 SP 读取字符串，键不存在时返回 null。
     */
    @Nullable
    public String getStoredStringOrNull() {
        // Each preference accessor asks PreferenceStore3 for the store afresh, so this class keeps
        // no store reference between calls.
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        return store.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
    }

    public boolean canInitSdk() {
        // True only when the key checked by hasStoredKey exists and isBlockedByComponent returns
        // false; both checks go through the singleton.
        return getInstance().hasStoredKey() && !getInstance().isBlockedByComponent();
    }

    public String getMmkvString() {
        MMKV store = MmkvProvider.getMmkv(storeId);
        // MMKV's decodeString returns null when the key is absent.
        return store.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void setStoredString(String value) {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        // Written with apply, where the other preference setters here call commit2.
        store.apply();
    }

    public void saveString(String value) {
        MMKV store = MmkvProvider.getMmkv(storeId);
        store.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public boolean getMmkvBoolean() {
        MMKV store = MmkvProvider.getMmkv(storeId);
        return store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    public void cacheConsent(boolean consent) {
        // The value is kept only in memoryCache; isCachedConsentGiven reads it back and reports
        // true until this method has run.
        memoryCache.put(consentCacheKey, consent);
    }

    public void saveMmkvString(String value) {
        MMKV store = MmkvProvider.getMmkv(storeId);
        store.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public int getConfigInt() {
        String value = MediaStoreKeyValue.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The value is stored as text (setConfigInt writes it with String.valueOf) and parsed back
        // here.
        int parsed = Integer.parseInt(value);
        // A stored 0 is replaced by ConfigKeys4.Defaults.defaultSizeLimit, so a stored zero
        // reaches the caller only if that default is itself 0.
        if (parsed == 0) {
            parsed = ConfigKeys4.Defaults.defaultSizeLimit;
        }
        return parsed;
    }

    public String getStoredStringOrEmpty() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        // Same reading as getStoredStringOrNull, except that it defaults to the empty string
        // instead of null.
        return store.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    public boolean getStoredBoolean() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        return store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    public void setStoredBoolean(boolean value) {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        store.commit2();
    }

    public void setBooleanFlag(boolean value) {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        store.commit2();
    }

    public void setStoredTrue() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        store.commit2();
    }

    public void cacheInt(int value) {
        // Stored boxed as an Integer, which getCachedInt casts back.
        memoryCache.put(intCacheKey, value);
    }

    public boolean getCachedFlag() {
        if (memoryCache.containsKey(flagCacheKey)) {
            Object cached = memoryCache.get(flagCacheKey);
            // A present value must be a Boolean, or the cast throws ClassCastException; an absent
            // key gives false.
            return (Boolean) cached;
        }
        return false;
    }

    public void setStoredLong(long value) {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        store.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        store.commit2();
    }

    /**
     * SP 中的值与固定标记相同时返回 false，否则返回 true。
     */
    public boolean isStoredValueChanged() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        // A missing key reads as the empty string and is then compared with the decoded marker
        // using equals.
        String val = store.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(val)) {
            // 解码结果未被使用
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // Returns false only on an exact match; isStoredValueDefault returns the negation of
            // this result.
            return false;
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        return true;
    }

    public String readMmkvString() {
        MMKV store = MmkvProvider.getMmkv(storeId);
        return store.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public boolean getStoredFlag() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        return store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    /**
     * 组件提供方给出值时以其为准；否则仅在 getStoredBoolean() 为 true 时读取 SP（默认 true）。
     */
    public boolean isBlockedByComponent() {
        // A non-null override from the component provider wins over every stored value, in either
        // direction.
        Boolean value = ComponentManager.Companion.getInstance().getProvider().getBlockOverride();
        if (value != null) {
            return value;
        }
        // While getStoredBoolean is false, the stored block flag is ignored and the result is
        // false.
        boolean componentEnabled = getStoredBoolean();
        if (componentEnabled) {
            PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
            // Defaults to true, so once getStoredBoolean is true, a missing key counts as blocked.
            boolean rawValue = store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            String log = StringDecoder.decode(new byte[]{}, new byte[]{});
            String logMsg = log + rawValue;
            return rawValue;
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        return false;
    }

    public int getStoredInt() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        return store.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    public void setStoredFlag(boolean value) {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        store.commit2();
    }

    public void setConsentAndNotify(boolean value) {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        // The new value is written before the event is posted. The PrivacyChangeEvent is sent only
        // while getStoredBoolean is true; otherwise the value is saved silently.
        store.commit2();
        if (getStoredBoolean()) {
            EventBus.getDefault().post(new PrivacyChangeEvent(value));
        }
    }

    public boolean hasStoredKey() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        // True when the key exists at all, whatever value it holds.
        return store.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public boolean isStoredEnabled() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        return store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    public boolean isStoredActive() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        return store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    /**
     * 存储日期或当前日期为空，或两者相差超过 55 时返回 true。
     */
    public boolean shouldRefreshByDate() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        String storedDate = store.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // Today's date is formatted by DateUtils2 in the same form as the stored date it is
        // compared with.
        String currentDate = DateUtils2.formatDate(new Date());
        // An empty stored date, for example before any date was saved, forces a refresh.
        if (TextUtils.isEmpty(storedDate) || TextUtils.isEmpty(currentDate)) {
            return true;
        }
        // For example, a difference of 56 returns true and a difference of 55 returns false.
        long diff = DateUtils2.daysBetween(currentDate, storedDate);
        return diff > 55;
    }

    public void saveEncodedString(String value) {
        MMKV store = MmkvProvider.getMmkv(storeId);
        store.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public void setStoredInt(int value) {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        store.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        store.commit2();
    }

    public String getStoredValue() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        return store.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    public void setStoredValueRaw(String value) {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        store.commit2();
    }

    /**
     * 标记为空时写入初始值；等于某一固定值时改写为另一值。
     */
    public void initStoredValue() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        String tag = store.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // When the tag is empty, an initial value is written. Otherwise the tag is rewritten only
        // when it equals rootTag, and any other stored tag is left untouched.
        if (TextUtils.isEmpty(tag)) {
            store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            store.commit2();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            String rootTag = StringDecoder.decode(new byte[]{}, new byte[]{});
            if (rootTag.equals(tag)) {
                store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                store.commit2();
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
    }

    public void setStoredEnabled(boolean value) {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        store.commit2();
    }

    public void setConfigInt(int value) {
        // Saved as text; getConfigInt parses it back and maps 0 to the default limit.
        MediaStoreKeyValue.getInstance().putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(value));
    }

    public boolean isEnabledByDefault() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        // Defaults to true when the key is missing, as isFeatureEnabled does; most boolean readers
        // here default to false.
        return store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    public boolean isCachedConsentGiven() {
        // Reports true until cacheConsent runs; the value lives only in memory, so after a process
        // restart it is true again.
        if (memoryCache.containsKey(consentCacheKey)) {
            Object cached = memoryCache.get(consentCacheKey);
            return (Boolean) cached;
        }
        return true;
    }

    public void saveMmkvBoolean(boolean value) {
        MMKV store = MmkvProvider.getMmkv(storeId);
        store.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public String getMmkvValue() {
        MMKV store = MmkvProvider.getMmkv(storeId);
        return store.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void setStoredStringValue(String value) {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        store.commit2();
    }

    /**
     * 读取内存缓存中的 int 值，缺失或类型不符时返回 -1。
     */
    public int getCachedInt() {
        // Starts at -1, so a missing key or a null value returns -1.
        Object value = -1;
        if (memoryCache.containsKey(intCacheKey)) {
            Object cached = memoryCache.get(intCacheKey);
            if (cached != null) {
                try {
                    // Any non-Integer value makes this cast throw ClassCastException, which the
                    // catch turns into -1. For example, cacheInt(5) then gives 5, while a String
                    // "5" in the map gives -1.
                    Object i = (Integer) cached;
                    int intVal = Integer.valueOf((int) i);
                    value = intVal;
                    return (int) value;
                } catch (Exception e) {
                    value = -1;
                    return (int) value;
                }
            }
        }
        return (int) value;
    }

    public boolean isFeatureEnabled() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        return store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    public long getStoredLong() {
        PreferenceStore3 store = PreferenceStore3.forSettings(AppUtils3.getApplication());
        // A missing key reads as 0L.
        return store.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L);
    }

    public boolean isFeatureDisabled() {
        return false;
    }

    /**
     * SP 中读取的字符串，键不存在时返回 null（同 getStoredStringOrNull）。
     */
    @Nullable
    public String getStringOrNull() {
        return getStoredStringOrNull();
    }

    /**
     * SP 中的值仍是固定标记（未改写）时返回 true。
     */
    public boolean isStoredValueDefault() {
        // True only when the stored string equals the marker exactly; a missing key reads as the
        // empty string.
        return !isStoredValueChanged();
    }

    /**
     * SP 中“总是满足条件”标记，默认 false。
     */
    public boolean isAlwaysEligible() {
        return isStoredEnabled();
    }

    /**
     * SP 中“受限”标记，默认 false。
     */
    public boolean isRestricted() {
        return isStoredActive();
    }
}
