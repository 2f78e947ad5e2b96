/*
 * Holds the ad timeout and retry count in one process-wide instance backed by an MMKV store.
 * updateConfig parses a JSON array of group configs, takes the timeout from groups whose user
 * group matches the current id, and saves the raw JSON in the background. getDelayMs reparses that
 * saved JSON when no timeout is held yet, so the value survives a restart.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * 广告各种配置的管理
 */

public class AdConfigStore {

    // 默认12秒
    private static final int DEFAULT_INTERVAL_MS = 12 * 1000;
    private static final String unusedKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String retryKey = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public final String configKey = StringDecoder.decode(new byte[]{},
            new byte[]{});
    // 广告超时时间
    private int delayMs = -1;
    // 重试次数，首次读取时从存储中加载
    private Integer retryCount;
    private final MMKV kvStore = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));

    /**
     * Groups are checked in list order, and the inner break only stops scanning one group's user
     * groups, so the last matching group wins: if a group with timeout 5 and then one with timeout
     * 8 both match, delayMs ends as 8000. If nothing matches, delayMs keeps its earlier value.
     */
    private void parseConfigs(List<FallbackAdManager.GroupConfig> item) {
        for (FallbackAdManager.GroupConfig item2 : item) {
            for (String str : item2.getUserGroups()) {
                if (AdCodeUtils.containsCurrentId(str)) {
                    delayMs = item2.timeout * 1000;
                    break;
                }
            }
        }
    }

    public static AdConfigStore getInstance() {
        return Holder.getInstance();
    }


    private void saveJson(String json) {
        try {
            kvStore.encode(cacheKey, json);
        } catch (Exception unused) {
        }
    }

    /**
     * 下发配置
     */
    public void updateConfig(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                List parseArray = JSON.parseArray(json, FallbackAdManager.GroupConfig.class);
                if (parseArray != null) {
                    parseConfigs(parseArray);
                }
            } catch (Exception unused) {
            }
            // The raw JSON is saved even when parsing failed.
            TaskExecutor.execute(() -> saveJson(json));
        }
    }

    /**
     * 设置重试次数
     */
    public void setRetryCount(int i) {
        retryCount = i;
        kvStore.encode(retryKey, i);
    }

    /**
     * 获取重试次数
     */
    public int getRetryCount() {
        if (retryCount == null) {
            // A missing stored value gives -1, which is cached and returned like any other count.
            retryCount = kvStore.decodeInt(retryKey, -1);
        }
        return retryCount;
    }

    /**
     * 获取超时时间
     */
    public int getDelayMs() {
        if (delayMs == -1) {
            String decodeString = kvStore.decodeString(cacheKey, "");
            if (!TextUtils.isEmpty(decodeString)) {
                try {
                    List parseArray = JSON.parseArray(decodeString, FallbackAdManager.GroupConfig.class);
                    if (parseArray != null) {
                        parseConfigs(parseArray);
                    }
                } catch (Exception unused) {
                }
            }
        }
        // A value of -1 here means neither an update nor the saved JSON gave a matching group, so
        // the 12000 ms default is returned.
        if (delayMs == -1) {
            StringDecoder.decode(new byte[]{},
                    new byte[]{});
            return DEFAULT_INTERVAL_MS;
        }
        String decode = StringDecoder.decode(new byte[]{}, new byte[]{}) + delayMs
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        return delayMs;
    }


    private AdConfigStore() {
    }

    public static final class Holder {
        /**
         * Holder is loaded on first use, so the instance is built lazily and only once, under JVM
         * class-initialisation rules.
         */
        private static final AdConfigStore INSTANCE = new AdConfigStore();

        private Holder() {
        }

        public static AdConfigStore getInstance() {
            return INSTANCE;
        }
    }


}
