/*
 * Records when each loader starts loading and keeps a table of time limits by ad type and
 * platform, then answers whether a loader is still inside its allowed window. setConfig rebuilds
 * the limit table, markStart stores the current elapsed realtime under the loader id, and
 * isWithinInterval compares time since that mark with the limit found by getLimit. Both maps are
 * static HashMaps shared process-wide by every caller. markStart must run for a loader id before
 * isWithinInterval, which otherwise returns false without checking any limit.
 */
package unnamed;

import android.os.SystemClock;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;

public class AdLoaderStates {

    private static final String TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});
    // Load start time (elapsed realtime) per loader id
    private static final Map<String, Long> startTimes = new HashMap<>();
    // Per ad type: platform limits keyed by platform
    private static final Map<String, Map<String, AdConfig2.PlatformLimit>> groupLimits = new HashMap<>();

    /**
     * True until setConfig stores at least one group, and again after setConfig receives a null
     * config or one without groups.
     */
    private static boolean isConfigEmpty() {
        return groupLimits.size() == 0;
    }

    public static void markStart(AdLoader loader) {
        String key = loader.getLoaderId();
        long now = SystemClock.elapsedRealtime();
        // A later markStart for the same loader id overwrites the earlier time, so the window
        // restarts from the newest mark.
        startTimes.put(key, now);
    }

    /**
     * Passes debug as false so the check writes no log; true only when every lookup step in
     * getLimit finds a limit.
     */
    public static boolean hasLimit(AdLoader loader) {
        Integer limitSeconds = getLimit(loader, false);
        return limitSeconds != null;
    }

    public static void setConfig(AdConfig2 config) {
        AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // Clearing first means ad types missing from the new config lose their limits instead of
        // keeping old ones.
        groupLimits.clear();

        if (config != null && config.groups != null) {
            for (AdConfig2.ImpressionLimit limit : config.groups) {
                Map<String, AdConfig2.PlatformLimit> platformLimits = new HashMap<>();
                for (AdConfig2.PlatformLimit item : limit.items) {
                    // If two items in one group share a platform, the later item replaces the
                    // earlier one.
                    platformLimits.put(item.platform, item);
                }

                AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + limit.adType);
                // A later group with the same ad type replaces the earlier group's whole platform
                // map.
                groupLimits.put(limit.adType, platformLimits);
            }
        }
    }

    /**
     * Returns the configured limit in seconds for the loader's ad type and platform, or null if none applies.
     */
    public static Integer getLimit(AdLoader loader, boolean debug) {
        if (isConfigEmpty()) {
            if (debug) {
                AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + loader.getPositionId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderId());
            }
            return null;
        }

        // The ad type is turned into a string because the table is keyed by the string adType
        // stored from the config.
        String adType = String.valueOf(loader.getAdType());
        String platform = loader.getPlugin().getIdentifier();
        boolean isAsyncTriggered = loader.isAsyncLoad() || loader.isAsyncPreload();
        Map<String, AdConfig2.PlatformLimit> platformLimits = groupLimits.get(adType);
        if (platformLimits == null || platformLimits.size() == 0) {
            if (debug) {
                AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + adType + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + loader.getLoaderId());
            }
            return null;
        }

        AdConfig2.PlatformLimit platformLimit = platformLimits.get(platform);
        if (platformLimit == null) {
            if (debug) {
                AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + adType + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + platform + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + loader.getPositionId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderId());
            }
            return null;
        }

        // A limit applies to async loads or preloads only when skipCheck is set; for example, with
        // skipCheck false and isAsyncLoad true the result is null, while a non-async load with the
        // same entry gets the limit.
        if (!platformLimit.skipCheck && isAsyncTriggered) {
            if (debug) {
                AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + adType + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + platform + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + loader.getLoaderId());
            }
            return null;
        }

        if (debug) {
            AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + platform + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + platformLimit.limit
                    + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + loader.getPositionId());
        }
        return platformLimit.limit;
    }

    public static boolean isWithinInterval(AdLoader loader) {
        String key = loader.getLoaderId();
        Long startTime = startTimes.get(key);

        // A loader never marked by markStart counts as outside the window.
        if (startTime == null) {
            AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderId()
                    + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + loader.getAdType()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }

        Integer limitSeconds = getLimit(loader, true);
        // Seconds become milliseconds with a long multiply, so large limits cannot overflow int;
        // with no limit the window is 0 ms, and the check passes only if no time has elapsed.
        // Example: limit 5 gives 5000 ms.
        long limitMillis = limitSeconds != null ? limitSeconds * 1000L : 0;
        // elapsedRealtime is monotonic and keeps counting through device sleep, so wall-clock
        // changes do not affect the result.
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        // The bound is inclusive: start at 10000 ms, now 15000 ms, limit 5 s gives elapsed 5000 <=
        // 5000, so within is true.
        boolean within = elapsed <= limitMillis;

        AdLogger.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId()
                + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getLoaderId() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getAdType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + elapsed
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + limitMillis
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + within);
        return within;
    }
}
