/*
 * Keeps a per-user-group splash timeout and a group-to-value table, both stored as strings in the
 * default MMKV instance and mirrored in memory. The two setters write a non-empty string to both
 * places. getTimeout lazily parses the JSON array with fastjson, picks the entry whose userGroup
 * equals AdCodeUtils.currentCheckDigit(), and caches the result in timeoutSeconds.
 * findMatchingValue reads only the in-memory groups string, so it returns null until
 * setCachedGroups has run in this process.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvetor.basis.bean.FirstSplashTimeoutBean;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class SplashTimeoutConfig {

    public static final String CACHE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * This is taken from InstanceHolder while the class initializes; the holder builds the object,
     * so getInstance and InstanceHolder.getInstance return the same instance.
     */
    private static final SplashTimeoutConfig holder = InstanceHolder.getInstance();
    private final int defaultTimeout = -2;
    private String cachedValue;
    private String cachedGroups;
    private final MMKV kv;
    /**
     * -1 means not yet resolved; getTimeout replaces it with the matched timeout or with -2 and
     * keeps that result for all later calls.
     */
    private int timeoutSeconds = -1;

    private SplashTimeoutConfig() {
        this.kv = MMKV.defaultMMKV();
    }

    public static SplashTimeoutConfig getInstance() {
        return holder;
    }

    /**
     * 超时时间
     * -2 时，表示不使用此配置
     */
    public int getTimeout() {
        // The lookup runs only while the timeout is unresolved, and MMKV is read only when nothing
        // is cached in memory.
        if (timeoutSeconds == -1) {
            if (TextUtils.isEmpty(cachedValue)) {
                cachedValue = kv.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (!TextUtils.isEmpty(cachedValue)) {
                List<FirstSplashTimeoutBean> firstSplashTimeoutBeans = null;
                // A parse failure is swallowed and leaves the list null, so the timeout falls
                // through to -2.
                try {
                    firstSplashTimeoutBeans = JSON.parseArray(cachedValue, FirstSplashTimeoutBean.class);
                } catch (Exception ignore) {
                }
                if (firstSplashTimeoutBeans != null) {
                    int currentGroup = AdCodeUtils.currentCheckDigit();
                    // The first matching entry wins. For example, with
                    // [{userGroup:3,timeout:8},{userGroup:3,timeout:4}] and current group 3 the
                    // result is 8. A matching entry with no timeout gives 5.
                    for (FirstSplashTimeoutBean firstSplashTimeoutBean : firstSplashTimeoutBeans) {
                        if (firstSplashTimeoutBean.userGroup != null
                                && firstSplashTimeoutBean.userGroup == currentGroup) {
                            timeoutSeconds = firstSplashTimeoutBean.timeout == null ? 5 : firstSplashTimeoutBean.timeout;
                            break;
                        }
                    }
                }
            }
        }
        // An empty store, bad JSON or no matching group all end here and are cached as -2.
        if (timeoutSeconds == -1) {
            timeoutSeconds = -2;
        }
        return timeoutSeconds;
    }

    public boolean hasTimeout() {
        // This triggers the same lazy resolution as getTimeout.
        return getTimeout() != -2;
    }

    // 设置缓存值（JSON 数组，按用户组配置超时）
    public void setCachedValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // timeoutSeconds is not reset here, so a value set after getTimeout has resolved does
            // not change what getTimeout returns.
            cachedValue = value;
            kv.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        }
    }

    // 设置缓存组
    public void setCachedGroups(String groups) {
        if (!TextUtils.isEmpty(groups)) {
            cachedGroups = groups;
            kv.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), groups);
        }
    }

    // 查找当前code对应的value
    public String findMatchingValue() {
        if (cachedGroups != null) {
            // Each item is split into a key and a value. Items with fewer than two parts are
            // skipped, parts after the second are ignored, and the first key accepted by
            // AdCodeUtils.containsCurrentId gives the result.
            String[] split = cachedGroups.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (String item : split) {
                String[] pair = item.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (pair.length > 1) {
                    String key = pair[0];
                    String value = pair[1];
                    if (AdCodeUtils.containsCurrentId(key)) {
                        return value;
                    }
                }
            }

        }
        return null;
    }

    private boolean containsCurrentGroup(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String currentGroup = String.valueOf(AdCodeUtils.currentCheckDigit());
        try {
            String delimiter = StringDecoder.decode(new byte[]{}, new byte[]{});
            String[] groups = text.split(delimiter);
            for (String group : groups) {
                if (currentGroup.equals(group)) return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The instance is created when InstanceHolder is initialized, which the outer class triggers
     * while initializing holder.
     */
    public static class InstanceHolder {
        private static final SplashTimeoutConfig instance = new SplashTimeoutConfig();

        private InstanceHolder() {
        }

        public static SplashTimeoutConfig getInstance() {
            return instance;
        }
    }
}
