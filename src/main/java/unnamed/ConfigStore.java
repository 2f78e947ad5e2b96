/*
 * Keeps ad-related state for the app through a single shared instance, reached by getInstance().
 * The instance holds three groups of values. Status text and slot sets go to the PreferenceStore3
 * settings store. The loaded-slot set goes to the cache store. One flag is kept only in an
 * in-memory map. Every key comes from StringDecoder.decode. setLoadedSlots and countItems share
 * the cache set, and setReady and isExpired share the in-memory flag.
 */
package unnamed;

import com.syvetor.basis.utils.date.DateStyle;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 广告配置存储单例
 * 用于缓存和读写广告相关的本地数据
 */
public class ConfigStore implements AdStateManager2 {

    /**
     * Held only in memory, so a flag set by setReady is gone when the process restarts and
     * isExpired falls back to its default.
     */
    private Map<String, Boolean> flagCache = new HashMap<String, Boolean>();

    /**
     * 单例持有者
     */
    public static class InstanceHolder {

        /**
         * The JVM initializes the holder class on first use, so this single instance is created
         * lazily and exactly once.
         */
        private static final ConfigStore INSTANCE = new ConfigStore();

        private InstanceHolder() {
        }

        public static ConfigStore get() {
            return INSTANCE;
        }
    }

    /**
     * The default comes back both when the key was never put and when it maps to null, which
     * HashMap allows.
     */
    private boolean getFlag(final String key, final boolean defaultValue) {
        if (!flagCache.containsKey(key)) {
            return defaultValue;
        }
        if (flagCache.get(key) == null) {
            return defaultValue;
        }
        return flagCache.get(key).booleanValue();
    }

    public static ConfigStore getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Private, so getInstance() is the only way to reach the instance.
     */
    private ConfigStore() {
    }

    @Override
    public boolean contains2(final String key) {
        // Reads the saved set from the settings store, using an empty set when nothing is saved,
        // so an unknown key gives false.
        return PreferenceStore3.forSettings(AppUtils3.getApplication())
                .getStringSet(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        new HashSet<String>())
                .contains(key);
    }

    /**
     * 读取保存的状态
     * @return 状态字符串，未保存时为空串
     */
    @Override
    public String getStatus() {
        return PreferenceStore3.forSettings(AppUtils3.getApplication())
                .getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    /**
     * 记录当前时间
     */
    @Override
    public void reset() {
        // The time comes from TimeProvider rather than the system clock and is saved as formatted
        // text, the same store getStatus reads from.
        final PreferenceStore3 sp = PreferenceStore3.forSettings(AppUtils3.getApplication());
        sp.putString(StringDecoder.decode(new byte[]{}, new byte[]{}),
                DateUtils2.format(new Date(TimeProvider.getInstance().currentTimeMillis()), DateStyle.YYYY_MM_DD_HH_MM_SS));
        sp.apply();
    }

    /**
     * 在内存中缓存标志位
     * @param ready 标志值
     */
    @Override
    public void setReady(boolean ready) {
        flagCache.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ready);
    }

    /**
     * 保存广告位集合
     * @param slots 广告位集合
     */
    @Override
    public void setLoadedSlots(Set<String> slots) {
        // A null set is ignored, and any set saved earlier stays as it was.
        if (slots == null) {
            return;
        }

        // Uses the cache store, which is where countItems reads the loaded set from.
        PreferenceStore3 sp = PreferenceStore3.forCache(AppUtils3.getApplication());
        sp.putStringSet(StringDecoder.decode(new byte[]{}, new byte[]{}), slots);
        sp.apply();
    }

    /**
     * 将广告位追加到已保存的集合中
     * @param slotId 广告位ID
     */
    @Override
    public void onShowFailed(String slotId) {
        final PreferenceStore3 sp = PreferenceStore3.forSettings(AppUtils3.getApplication());

        Set<String> currentSlots = sp.getStringSet(StringDecoder.decode(new byte[]{}, new byte[]{}),
                new HashSet<String>());

        // Adding an id that is already present leaves the set unchanged before it is written back.
        currentSlots.add(slotId);

        sp.putStringSet(StringDecoder.decode(new byte[]{}, new byte[]{}), currentSlots);
        sp.apply();
    }

    /**
     * 计算尚未保存的广告位数量（会修改传入的集合）
     * @param requiredSlots 需要的广告位集合
     * @return 未保存的广告位数量
     */
    @Override
    public int countItems(final Set<String> requiredSlots) {
        // Reads the set that setLoadedSlots wrote, or an empty set when none is saved.
        Set<String> loadedSlots = PreferenceStore3.forCache(AppUtils3.getApplication())
                .getStringSet(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashSet<String>());

        if (requiredSlots != null) {
            // Changes the caller's set. For example, required {a,b,c} with loaded {b} becomes
            // {a,c} and 2 is returned. A null argument gives 0.
            requiredSlots.removeAll(loadedSlots);
            return requiredSlots.size();
        }

        return 0;
    }

    /**
     * 读取缓存的标志位，未设置时为 true
     * @return 标志值
     */
    @Override
    public boolean isExpired() {
        // Returns true until setReady has stored a non-null value in this process.
        return getFlag(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

}
