/*
 * Keeps ad counters in a single process-wide instance: counts per position string, per ad type and
 * per source identifier. Each set of counts is held in a stats object that AdConfigCache loads
 * lazily. Every read or write goes through one of three getters. Each getter loads its object on
 * first use and, when DeviceInfo3.isSameDay says the stored creationTime is on another day than
 * now, stamps the current time and replaces that object's daily maps with empty ones. recordLoad
 * and recordStringKey increment counters and then save the whole stats object through
 * AdConfigCache. The get methods only read, and return 0 for absent or null entries.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public class AdStatistics {
    /**
     * Stays null until getStringCounts first loads it; recordStringKey saves this same object.
     */
    private AdConfigCache.PositionShowStats stringStats;
    //type, count
    private AdConfigCache.TypeShowStats dailyStats;
    //srcId,count
    private AdConfigCache.SourceShowStats typeStats;

    /**
     * Loading is left to the getters, so construction touches no storage.
     */
    private AdStatistics() {
        stringStats = null;
    }

    /**
     * Returns the live position map, loading it on first use and emptying it on a day change.
     * Callers change the returned map directly, so updates land in stringStats and are persisted
     * only when savePositionShowStats is later called.
     */
    @NonNull
    private ConcurrentHashMap<String, Integer> getStringCounts() {
        if (stringStats == null) {
            stringStats = AdConfigCache.loadPositionShowStats();
        }

        //if the day is another, current record is usedless
        long creationTime = stringStats.creationTime;
        boolean isSameDay = DeviceInfo3.isSameDay(System.currentTimeMillis(), creationTime);
        if (!isSameDay) {
            stringStats.creationTime = System.currentTimeMillis();
            stringStats.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // A loaded record may carry no map, so one is created to honour the @NonNull return.
        if (stringStats.adPositionCurrentShowCountMap == null) {
            stringStats.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        return stringStats.adPositionCurrentShowCountMap;
    }

    /**
     * The instance is built when AdStatisticsHolder is first initialised, which the JVM does once
     * under its class-init lock, so concurrent first calls get the same object.
     */
    public static AdStatistics getInstance() {
        return AdStatisticsHolder.getInstance();
    }

    public static class AdStatisticsHolder {
        private final static AdStatistics instance = new AdStatistics();

        private AdStatisticsHolder() {}

        public static AdStatistics getInstance() {
            return instance;
        }
    }

    /**
     * Same day check as getStringCounts, but only the two daily type maps are replaced.
     * totalTypeShowCountMap is left as is, so its counts carry over across days. Unlike
     * getStringCounts, no null check is made on the maps of a loaded record.
     */
    private AdConfigCache.TypeShowStats getDailyStats() {
        if (dailyStats == null) {
            dailyStats = AdConfigCache.loadTypeShowStats();
        }

        //if the day is another, current record is usedless
        long creationTime = dailyStats.creationTime;
        boolean isSameDay = DeviceInfo3.isSameDay(System.currentTimeMillis(), creationTime);
        if (!isSameDay) {
            dailyStats.creationTime = System.currentTimeMillis();
            dailyStats.todayTypeShowCountMap = new ConcurrentHashMap<>();
            dailyStats.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return dailyStats;
    }

    /**
     * Lazily loads the per-source stats and empties todaySourceShowCountMap on a day change.
     */
    private AdConfigCache.SourceShowStats getTypeStats() {
        if (typeStats == null) {
            typeStats = AdConfigCache.loadSourceShowStats();
        }

        //if the day is another, current record is usedless
        long creationTime = typeStats.creationTime;
        boolean isSameDay = DeviceInfo3.isSameDay(System.currentTimeMillis(), creationTime);
        if (!isSameDay) {
            typeStats.creationTime = System.currentTimeMillis();
            typeStats.todaySourceShowCountMap = new ConcurrentHashMap<>();
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return typeStats;
    }

    /**
     * Reads the second daily type map. recordLoad skips that map when the loader's plugin
     * identifier equals a fixed decoded value, so this count can be lower than getShowCount for
     * the same type.
     */
    public int getRequestCount(int typeId) {
        ConcurrentHashMap<Integer, Integer> map = getDailyStats().todayTypeShowCountMapExcludeBingomobi;
        if (!map.isEmpty() && map.containsKey(typeId)) {
            Integer count = map.get(typeId);
            if (count != null) {
                return count;
            }
        }
        return 0;
    }

    /**
     * Counts every load of this type recorded today; after three recordLoad calls for type 5 it
     * returns 3, and on the next day 0.
     */
    public int getShowCount(int typeId) {
        ConcurrentHashMap<Integer, Integer> map = getDailyStats().todayTypeShowCountMap;
        if (!map.isEmpty() && map.containsKey(typeId)) {
            Integer count = map.get(typeId);
            if (count != null) {
                return count;
            }
        }
        return 0;
    }

    public int getStringCount(String key) {
        ConcurrentHashMap<String, Integer> map = getStringCounts();
        if (!map.isEmpty() && map.containsKey(key)) {
            Integer count = map.get(key);
            if (count != null) {
                return count;
            }
        }
        return 0;
    }

    /**
     * Reads the per-source map under a key given by a decoded constant rather than by a plugin's
     * identifier.
     */
    public int getTotalCount() {
        return getTypeCount(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Increments three per-type counters for loader.getAdType() and saves them. Then, if the
     * loader has a plugin, it increments that plugin's source count and a fixed aggregate key and
     * saves those too. An absent counter starts at 1, so a type's first load stores 1 and its
     * second stores 2.
     */
    public void recordLoad(AdLoader loader) {
        final int requestType = loader.getAdType();
        AdConfigCache.TypeShowStats stats = getDailyStats();
        ConcurrentHashMap<Integer, Integer> typeMap = stats.todayTypeShowCountMap;
        ConcurrentHashMap<Integer, Integer> typeMap2 = stats.todayTypeShowCountMapExcludeBingomobi;

        int showCount = 1;
        if (!typeMap.isEmpty() && typeMap.containsKey(requestType)) {
            Integer count = typeMap.get(requestType);
            if (count != null) {
                showCount = count + 1;
            }
        }
        typeMap.put(requestType, showCount);

        // A null plugin never matches, so loads without a plugin are still counted in the second
        // map.
        if (loader.getPlugin() == null || !StringDecoder.decode(new byte[]{}, new byte[]{}).equals(loader.getPlugin().getIdentifier())) {
            int showCount2 = 1;
            if (!typeMap2.isEmpty() && typeMap2.containsKey(requestType)) {
                Integer count = typeMap2.get(requestType);
                if (count != null) {
                    showCount2 = count + 1;
                }
            }
            typeMap2.put(requestType, showCount2);
        }

        // Held in the same stats object as the daily maps but never reset by getDailyStats, so
        // this count keeps growing across days.
        ConcurrentHashMap<Integer, Integer> totalTypeMap = stats.totalTypeShowCountMap;
        int showTotalCount = 1;
        if (!totalTypeMap.isEmpty() && totalTypeMap.containsKey(requestType)) {
            Integer count = totalTypeMap.get(requestType);
            if (count != null) {
                showTotalCount = count + 1;
            }
        }
        totalTypeMap.put(requestType, showTotalCount);

        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + requestType + StringDecoder.decode(new byte[]{}, new byte[]{}) + showCount);
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + requestType + StringDecoder.decode(new byte[]{}, new byte[]{}) + showTotalCount);
        // Saved before the per-source block, so the type counts persist even when the loader has
        // no plugin.
        AdConfigCache.saveTypeStats(stats);

        //by srcId
        PluginBase plugin = loader.getPlugin();
        if (plugin != null) {
            String srcId = plugin.getIdentifier();
            AdConfigCache.SourceShowStats stats2 = getTypeStats();
            ConcurrentHashMap<String, Integer> srcMap = stats2.todaySourceShowCountMap;
            int srcCount = 1;
            int srcTotalCount = 1;
            // An empty map skips both lookups, leaving both counts at 1.
            if (!srcMap.isEmpty()) {
                if (srcMap.containsKey(srcId)) {
                    Integer count = srcMap.get(srcId);
                    if (count != null) {
                        srcCount = count + 1;
                    }
                }
                if (srcMap.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    Integer count = srcMap.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (count != null) {
                        srcTotalCount = count + 1;
                    }
                }
            }
            // The aggregate key is written before srcId, so a source whose identifier equals that
            // key ends up holding its own count.
            srcMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), srcTotalCount);
            srcMap.put(srcId, srcCount);
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + srcTotalCount);
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + srcId + StringDecoder.decode(new byte[]{}, new byte[]{}) + srcCount);
            AdConfigCache.saveSourceShowStats(stats2);
        }
    }

    /**
     * Returns the count from totalTypeShowCountMap, which recordLoad raises on every load and
     * which is not reset daily.
     */
    public int getClickCount(int type) {
        ConcurrentHashMap<Integer, Integer> map = getDailyStats().totalTypeShowCountMap;
        if (!map.isEmpty() && map.containsKey(type)) {
            Integer count = map.get(type);
            if (count != null) {
                return count;
            }
        }
        return 0;
    }

    /**
     * Lists each position key with a decoded separator, its count and two line breaks. The order
     * follows ConcurrentHashMap iteration, which is not defined.
     */
    public String dumpStats() {
        StringBuilder sb = new StringBuilder();
        ConcurrentHashMap<String, Integer> map = getStringCounts();
        for (String key : ((AbstractMap<String, Integer>) map).keySet()) {
            Integer val = map.get(key);
            if (val != null) {
                sb.append(key).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(val).append("\n").append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Looks up today's count for one source identifier.
     */
    public int getTypeCount(String srcId) {
        ConcurrentHashMap<String, Integer> map = getTypeStats().todaySourceShowCountMap;
        if (!map.isEmpty() && map.containsKey(srcId)) {
            Integer count = map.get(srcId);
            if (count != null) {
                return count;
            }
        }
        return 0;
    }

    /**
     * Record plain string positionGuid.
     */
    public void recordStringKey(String positionGuid) {
        // Null keys are ignored, which also keeps ConcurrentHashMap.put from throwing on a null
        // key.
        if (positionGuid == null) {
            return;
        }
        ConcurrentHashMap<String, Integer> map = getStringCounts();
        int showCount = 1;

        if (!map.isEmpty() && map.containsKey(positionGuid)) {
            Integer count = map.get(positionGuid);
            if (count != null) {
                showCount = count + 1;
            }
        }

        map.put(positionGuid, showCount);

        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), positionGuid + StringDecoder.decode(new byte[]{}, new byte[]{}) + showCount);

        // getStringCounts has already set stringStats, so the saved object holds the map just
        // updated.
        AdConfigCache.savePositionShowStats(stringStats);
    }
}
