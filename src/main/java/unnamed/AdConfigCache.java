/*
 * Persists ad configuration and display counters as fastjson JSON in MMKV stores, and keeps a few
 * structures in memory only. Each store is opened through MmkvProvider by id, and each value sits
 * under one of the decoded key constants. The three show-stats savers serialize on a TaskExecutor
 * task, while the other savers write on the calling thread. The loaders parse the JSON back, and a
 * failed parse sends an ErrorReport holding the raw text through EventReporter8. The show-stats
 * loaders return a fresh object when nothing usable is stored. Whole report-data configs are
 * delegated to RecordCache.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdConfigCache {
    /**
     * Store id for per-position configs, each kept under its own position key; loadPositionConfig
     * and both position savers use this store, not cacheStoreId.
     */
    private static final String positionCacheId = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Store id shared by the stats objects, ad source ids, the high-eCPM config and the show-count
     * config; each of these lives under its own key constant.
     */
    private static final String cacheStoreId = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String showCountConfigKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Written in the same step as showCountConfigKey, so it records when that config was last
     * stored.
     */
    private static final String timestampKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Used both as the MMKV store id and as the key inside that store.
     */
    private static final String mapStoreKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String adSourceKey;
    private static final String highEcpmKey;

    private static final String adConfigKey;

    private static final String typeStatsKey;
    private static final String sourceStatsKey;

    public static final String defaultStoreName = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 已经注册的广告位id
     */
    private static final Set<String> registeredPositionIds = new HashSet<>();

    /**
     * In-memory fallback that getPositionConfig reads only when no parsable persisted entry exists
     * for the key; it is filled only by cachePositionConfig.
     */
    private static final Map<String, PositionConfigBean> memoryPositionConfigs = new HashMap<>();

    static {
        adSourceKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        highEcpmKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        adConfigKey = StringDecoder.decode(new byte[]{}, new byte[]{});

        typeStatsKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        sourceStatsKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    }


    /**
     * The JSON is built inside the task, so changes made to typeShowStats before the task runs are
     * included in what gets stored. Failures are swallowed, leaving the previous value under
     * typeStatsKey in place.
     */
    public static void saveTypeStats(final TypeShowStats typeShowStats) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
                    String json = JSON.toJSONString(typeShowStats);
                    mmkv.encode(typeStatsKey, json);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Never returns null, and the returned map is never null. creationTime is set to now only when
     * nothing is stored or parsing fails; a stored object without the map keeps its stored
     * creationTime. Reads adConfigKey, the same key savePositionShowStats writes.
     */
    @NonNull
    public static PositionShowStats loadPositionShowStats() {
        String all = null;
        PositionShowStats positionShowStats = null;
        try {
            MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
            all = mmkv.decodeString(adConfigKey);
            // A missing or empty value skips parsing, so only real parse failures reach the error
            // report.
            if (!TextUtils.isEmpty(all)) {
                positionShowStats = JSON.parseObject(all, PositionShowStats.class);
            }
        } catch (Exception e) {
            ErrorReport errorReport = new ErrorReport();
            errorReport.raw = all;
            errorReport.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            EventReporter8.reportObject(errorReport);
        }

        if (positionShowStats == null) {
            positionShowStats = new PositionShowStats();
            positionShowStats.creationTime = System.currentTimeMillis();
            positionShowStats.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        if (positionShowStats.adPositionCurrentShowCountMap == null) {
            positionShowStats.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }

        return positionShowStats;
    }

    /**
     * Builds a map keyed by the upper-cased platform, so a stored platform "abc" is found under
     * "ABC". Entries with a null platform are dropped, and a later entry with the same platform
     * replaces an earlier one. A missing value or a parse failure gives an empty map, with no
     * error report.
     */
    public static Map<String, AdSourceIDConfig> loadAdSourceConfigs() {
        Map<String, AdSourceIDConfig> map = new HashMap<>();
        try {
            MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
            String jsonString = mmkv.decodeString(adSourceKey);
            List<AdSourceIDConfig> adSourceIDConfigs = JSON.parseArray(jsonString, AdSourceIDConfig.class);
            if (adSourceIDConfigs != null) {
                for (AdSourceIDConfig adSourceIDConfig : adSourceIDConfigs) {
                    if (adSourceIDConfig.platform != null) {
                        map.put(adSourceIDConfig.platform.toUpperCase(), adSourceIDConfig);
                    }
                }
            }
        } catch (Exception e) {
        }
        return map;
    }

    public static void saveSourceShowStats(final SourceShowStats data) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = JSON.toJSONString(data);
                    MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
                    mmkv.encode(sourceStatsKey, json);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Returns null when nothing could be parsed. A failed parse is reported along with the raw
     * JSON.
     */
    public static HighEcpmPositionConfigBean loadHighEcpmConfig() {
        HighEcpmPositionConfigBean highEcpmPositionConfigBean = null;
        String json = null;
        try {
            MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
            json = mmkv.decodeString(highEcpmKey, null);
            highEcpmPositionConfigBean = JSON.parseObject(json, HighEcpmPositionConfigBean.class);
        } catch (Exception e) {
            ErrorReport errorReport = new ErrorReport();
            errorReport.raw = json;
            errorReport.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            EventReporter8.reportObject(errorReport);
        }
        return highEcpmPositionConfigBean;
    }

    public static void savePositionShowStats(final PositionShowStats data) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = JSON.toJSONString(data);
                    MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
                    mmkv.encode(adConfigKey, json);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Delegates to RecordCache, so whole report-data configs live outside the MMKV keys used by
     * this class.
     */
    public static ReportData loadAdConfig() {
        return RecordCache.getCache();
    }

    public static boolean hasAdConfig() {
        return RecordCache.hasCache();
    }

    /**
     * A null config, or one with no position ad types, is ignored, so it can never overwrite a
     * stored config. The write happens synchronously, and the timestamp read by getTimestamp is
     * refreshed in the same step.
     */
    public static void saveShowCountConfig(AdConfig2 data) {
        if (data == null || data.positionAdTypes == null || data.positionAdTypes.isEmpty()) {
            return;
        }
        try {
            MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
            String json = JSON.toJSONString(data);
            mmkv.encode(showCountConfigKey, json);
            mmkv.encode(timestampKey, System.currentTimeMillis());
        } catch (Exception e) {
        }
    }

    /**
     * A key with nothing stored returns null without an error report; only a failed parse is
     * reported, and that report includes the key. A parsed result is flagged with
     * setConfigFromCache(true), so callers can tell it came from storage.
     */
    public static PositionConfigBean loadPositionConfig(String key) {
        PositionConfigBean positionConfigBean = null;
        String json = null;
        try {
            MMKV mmkv = MmkvProvider.getMmkv(positionCacheId);
            json = mmkv.decodeString(key, null);
            if (json == null) {
                return null;
            }
            positionConfigBean = JSON.parseObject(json, PositionConfigBean.class);
        } catch (Exception e) {
            ErrorReport errorReport = new ErrorReport();
            errorReport.key = key;
            errorReport.raw = json;
            errorReport.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            EventReporter8.reportObject(errorReport);
        }

        if (positionConfigBean != null) {
            positionConfigBean.setConfigFromCache(true);
        }

        return positionConfigBean;
    }

    public static void saveAdConfigSection(ReportData.Section configGroup) {
        RecordCache.updateItem(configGroup);
    }

    public static void registerPosition(String positionId) {
        registeredPositionIds.add(positionId);
    }

    /**
     * Hands a Runnable to HandlerUtil.cancelTask. That Runnable writes the config and then, in
     * finally, posts callback to the main thread. This means the callback is posted even when
     * serialization or the write throws.
     */
    public static void savePositionConfigAsync(final String key, final PositionConfigBean positionConfigBean, final Runnable callback) {
        HandlerUtil.cancelTask(new Runnable() {
            @Override
            public void run() {
                try {
                    MMKV mmkv = MmkvProvider.getMmkv(positionCacheId);
                    String json = JSON.toJSONString(positionConfigBean);
                    mmkv.encode(key, json);
                } catch (Exception e) {
                } finally {
                    HandlerUtil.postToMainThread(callback);
                }
            }
        });
    }

    /**
     * Returns null when nothing could be parsed; a failed parse is reported with the raw JSON.
     */
    public static AdConfig2 loadShowCountConfig() {
        AdConfig2 adConfig2 = null;
        String json = null;
        try {
            MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
            json = mmkv.decodeString(showCountConfigKey, null);
            adConfig2 = JSON.parseObject(json, AdConfig2.class);
        } catch (Exception e) {
            ErrorReport errorReport = new ErrorReport();
            errorReport.raw = json;
            errorReport.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            EventReporter8.reportObject(errorReport);
        }
        return adConfig2;
    }

    public static void saveAdConfig(ReportData reportDataBean) {
        RecordCache.setCache(reportDataBean);
    }

    /**
     * Memory only, so the entry is gone when the process ends, and getPositionConfig uses it only
     * after the persisted lookup returns null.
     */
    public static void cachePositionConfig(String key, PositionConfigBean positionConfigBean) {
        memoryPositionConfigs.put(key, positionConfigBean);
    }

    /**
     * Same recovery as loadPositionShowStats: the result and its map are never null, and a fresh
     * object gets the current time as creationTime.
     */
    public static SourceShowStats loadSourceShowStats() {
        SourceShowStats sourceShowStats = null;
        String s = null;
        try {
            MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
            s = mmkv.decodeString(sourceStatsKey);
            sourceShowStats = JSON.parseObject(s, SourceShowStats.class);
        } catch (Exception e) {
            ErrorReport errorReport = new ErrorReport();
            errorReport.raw = s;
            errorReport.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            EventReporter8.reportObject(errorReport);
        }

        if (sourceShowStats == null) {
            sourceShowStats = new SourceShowStats();
            sourceShowStats.creationTime = System.currentTimeMillis();
            sourceShowStats.todaySourceShowCountMap = new ConcurrentHashMap<>();
        }
        if (sourceShowStats.todaySourceShowCountMap == null) {
            sourceShowStats.todaySourceShowCountMap = new ConcurrentHashMap<>();
        }

        return sourceShowStats;
    }

    /**
     * The persisted copy wins over the in-memory one. For example, after cachePositionConfig("p",
     * a) and savePositionConfig("p", b), this returns the stored copy of b, flagged as coming from
     * cache.
     */
    public static PositionConfigBean getPositionConfig(String key) {
        PositionConfigBean cache = loadPositionConfig(key);
        if (cache != null) {
            return cache;
        }
        return memoryPositionConfigs.get(key);
    }

    /**
     * Synchronous write that also logs the serialized JSON at debug level; failures are swallowed
     * and leave the old value in place.
     */
    public static void savePositionConfig(String key, PositionConfigBean positionConfigBean) {
        try {
            MMKV mmkv = MmkvProvider.getMmkv(positionCacheId);
            String json = JSON.toJSONString(positionConfigBean);
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + json);
            mmkv.encode(key, json);
        } catch (Exception e) {
        }
    }

    /**
     * Null or empty input is ignored. The input is decrypted with JsonCryptoUtil and the resulting
     * JSON is stored, which loadAdSourceConfigs later parses. If decryption fails, the previous
     * value stays.
     */
    public static void saveAdSourceIds(String encryptSource) {
        if (!TextUtils.isEmpty(encryptSource)) {
            try {
                MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
                String json = JsonCryptoUtil.decrypt(encryptSource);
                mmkv.encode(adSourceKey, json);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the strategy id only when a stored config exists and its limit strategy is empty;
     * otherwise the result is null.
     */
    public static String getStgIdForPosition(String positionId) {
        PositionConfigBean positionConfigBean = loadPositionConfig(positionId);
        if (positionConfigBean != null && TextUtils.isEmpty(positionConfigBean.getLimitStg())) {
            return positionConfigBean.getStgId();
        }
        return null;
    }

    /**
     * Delegates to RecordCache.addItem with the given section.
     */
    public static void removeAdConfigSection(ReportData.Section configGroup) {
        RecordCache.addItem(configGroup);
    }

    public static void saveHighEcpmConfig(HighEcpmPositionConfigBean highEcpmPositionConfigBean) {
        try {
            MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
            String json = JSON.toJSONString(highEcpmPositionConfigBean);
            mmkv.encode(highEcpmKey, json);
        } catch (Exception e) {
        }
    }

    /**
     * Reads from its own store rather than cacheStoreId, and returns null when nothing could be
     * parsed.
     */
    public static Map<String, String> loadStringMap() {
        Map<String, String> map = null;
        String s = null;
        try {
            MMKV mmkv = MmkvProvider.getMmkv(mapStoreKey);
            s = mmkv.decodeString(mapStoreKey, null);
            map = JSON.parseObject(s, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception e) {
            ErrorReport errorReport = new ErrorReport();
            errorReport.raw = s;
            errorReport.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            EventReporter8.reportObject(errorReport);
        }
        return map;
    }

    /**
     * Unlike the loaders, this has no try block. A key that was never written yields MMKV's
     * default long value.
     */
    public static long getTimestamp() {
        MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
        return mmkv.decodeLong(timestampKey);
    }

    /**
     * Each of the three maps is checked on its own, so a stored object that lacks any one of them
     * still gets an empty map for it. Only a missing or unparsable object gets a new creationTime.
     */
    public static TypeShowStats loadTypeShowStats() {
        TypeShowStats typeShowStats = null;
        String s = null;
        try {
            MMKV mmkv = MmkvProvider.getMmkv(cacheStoreId);
            s = mmkv.decodeString(typeStatsKey);
            typeShowStats = JSON.parseObject(s, TypeShowStats.class);
        } catch (Exception e) {
            ErrorReport errorReport = new ErrorReport();
            errorReport.raw = s;
            errorReport.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            EventReporter8.reportObject(errorReport);
        }

        if (typeShowStats == null) {
            typeShowStats = new TypeShowStats();
            typeShowStats.creationTime = System.currentTimeMillis();
            typeShowStats.todayTypeShowCountMap = new ConcurrentHashMap<>();
            typeShowStats.totalTypeShowCountMap = new ConcurrentHashMap<>();
            typeShowStats.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
        }
        if (typeShowStats.todayTypeShowCountMap == null) {
            typeShowStats.todayTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (typeShowStats.totalTypeShowCountMap == null) {
            typeShowStats.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (typeShowStats.todayTypeShowCountMapExcludeBingomobi == null) {
            typeShowStats.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
        }

        return typeShowStats;
    }

    public static void saveStringMap(Map<String, String> map) {
        try {
            MMKV mmkv = MmkvProvider.getMmkv(mapStoreKey);
            mmkv.encode(mapStoreKey, JSON.toJSONString(map));
        } catch (Exception e) {

        }
    }

    public static boolean isPositionRegistered(String key) {
        return registeredPositionIds.contains(key);
    }

    /**
     * The JSONField names pin the stored JSON keys, so renaming these Java fields does not break
     * data that was saved earlier.
     */
    public static class PositionShowStats {
        @JSONField(name = "creationTime")
        public long creationTime;
        @JSONField(name = "adPositionCurrentShowCountMap")
        public ConcurrentHashMap<String, Integer> adPositionCurrentShowCountMap;
    }

    public static class SourceShowStats {
        @JSONField(name = "creationTime")
        public long creationTime;
        /**
         * The JSON name has an extra "s" compared with the field name, and stored data uses the
         * JSON spelling.
         */
        @JSONField(name = "todaySourcesShowCountMap")
        public ConcurrentHashMap<String, Integer> todaySourceShowCountMap;
    }

    public static class TypeShowStats {
        @JSONField(name = "creationTime")
        public long creationTime;
        @JSONField(name = "todayTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMap;
        @JSONField(name = "totalTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> totalTypeShowCountMap;

        /**
         * 剔除 Bingomobi 的广告展示量。
         */
        @JSONField(name = "todayTypeShowCountMapExcludeBingomobi")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMapExcludeBingomobi;
    }
}
