/*
 * Keeps a single bottom ad pool topped up. For each configured position type it compares a count
 * read from the bottom pool loader cache against a configured minimum, and requests ads one config
 * item at a time until no position is short. loadPool builds a work list; loadItems and
 * processPoolItem take items from its head, and each ad listener callback starts the next step.
 * When the list runs out, the active flag is cleared and a delayed retry through refreshPool may
 * be scheduled. Per-position in-flight counts sit in a map guarded by a read-write lock.
 * Separately, checkAdPosition decides whether an ad source may serve a position.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.BottomAdPoolConfig;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BottomAdPoolManager {
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Wait between retry passes, in milliseconds; delayReset turns it into a main-thread post.
     */
    private static final int RETRY_DELAY_MS = 30 * 1000;
    private static final int DEFAULT_RETRY_LIMIT = 2;
    private static final BottomAdPoolManager INSTANCE = new BottomAdPoolManager();
    /**
     * Counts consecutive retry passes that ended with some position still short. It is reset to 0
     * when scheduleRetry gives up or when checkPositionsAndRetry finds every position satisfied.
     */
    private final AtomicInteger retryCounter = new AtomicInteger(0);
    private final ReadWriteLock countLock = new ReentrantReadWriteLock();
    /**
     * Holds only the position types from the success configs, so checkPositionsAndRetry never
     * looks at error-only types.
     */
    private final Set<Integer> positionTypes = new HashSet<>();
    /**
     * Despite its name, this holds the number of requests started and not yet answered for each
     * position key. It is incremented before each load and decremented on either listener
     * callback, and read or written only under countLock.
     */
    private final Map<String, Integer> failureCounts = new HashMap<>();
    /**
     * True while a work list is being consumed; loadPool refuses to start a second pass while it
     * is set.
     */
    private final AtomicBoolean poolActive = new AtomicBoolean(false);
    public static final int DEFAULT_PRELOAD_COUNT = 2;
    /**
     * Starts at 2 and can only be raised, by setHighEcpmConfig. With the default, scheduleRetry
     * allows one delayed retry before giving up.
     */
    private int retryThreshold = DEFAULT_RETRY_LIMIT;
    private BottomAdPoolConfig poolConfig;
    /**
     * Set during the retry wait and cleared by resetDelay on the main thread; it is not guarded by
     * countLock.
     */
    private boolean isDelayed = false;

    private BottomAdPoolManager() {

    }

    public static BottomAdPoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null config is ignored and the previous one kept. Otherwise the config and positionTypes
     * are replaced, while retryThreshold is left as it is.
     */
    public void setPoolConfig(BottomAdPoolConfig poolConfig) {
        if (poolConfig == null) {
            return;
        }
        this.poolConfig = poolConfig;
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        updatePositionTypes(poolConfig);
    }

    /**
     * Returns whether adSource may be used for the bean's position type. A missing bean or
     * show-count config, or an empty pool list, allows it. The first pool config with a matching
     * type decides, denying only sources in its untreatedSourceList: with list ["a","b"], source
     * "b" gives false and "c" gives true. No matching type also gives true.
     */
    public boolean checkAdPosition(String adSource, PositionConfigBean positionConfigBean) {
        List<AdConfig2.PoolConfig> configs = null;
        AdConfig2 adConfig = AdConfigCache.loadShowCountConfig();
        if (positionConfigBean == null || adConfig == null || (configs = adConfig.poolConfigs) == null || configs.size() == 0) {
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        }
        // Builds a dump of every pool config for debug builds only; it has no effect on the
        // result.
        if (AdSdk.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (AdConfig2.PoolConfig poolConfig : adConfig.poolConfigs) {
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(poolConfig.adPositionType);
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                List<String> untreatedSourceList = poolConfig.untreatedSourceList;
                if (untreatedSourceList != null) {
                    for (String untreatedSource : untreatedSourceList) {
                        sb.append(untreatedSource);
                        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            AdLogger.logDebug(LOG_TAG, sb.toString());
        }
        int positionGroupId = positionConfigBean.getAdPositionType();
        // Only the first entry with a matching type is consulted; later duplicates are ignored.
        for (AdConfig2.PoolConfig poolConfig : adConfig.poolConfigs) {
            int vPoolId = poolConfig.adPositionType;
            if (positionGroupId == vPoolId) {
                List<String> untreatedSourceList = poolConfig.untreatedSourceList;
                if (untreatedSourceList == null || untreatedSourceList.isEmpty()) {
                    AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionGroupId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return true;
                }
                boolean allow = !poolConfig.untreatedSourceList.contains(adSource);
                AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adSource + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionGroupId + StringDecoder.decode(new byte[]{}, new byte[]{}) + allow);
                return allow;
            }
        }
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionGroupId + StringDecoder.decode(new byte[]{}, new byte[]{}));
        return true;
    }

    /**
     * Static bridge that lets the anonymous listener reach the private counter through
     * BottomAdPoolManager.this.
     */
    public static void decrementFailureFor(BottomAdPoolManager manager, String positionKey) {
        manager.decrementFailureCount(positionKey);
    }

    /**
     * Reads the bottom pool loader cache value for the position key; shouldLoadPosition treats it
     * as the current stock.
     */
    private int getPositionCap(int positionType) {
        return LoaderCache.getBottomPoolCache().getLoaderPriority(String.valueOf(positionType), false);
    }

    /**
     * The first matching success item supplies minCacheAdCount. A type found only among error
     * items yields 0 with a warning, and an unknown type also yields 0. Success items are searched
     * first, so a type listed in both uses the success value. A minimum of 0 makes
     * shouldLoadPosition false for any non-negative cap and makes isFailureOverLimit true.
     */
    private int getMinCacheCount(int positionType) {
        if (poolConfig != null && poolConfig.poolConfigs != null) {
            List<BottomAdPoolConfig.SuccessPositionConfigItem> successItems = poolConfig.poolConfigs;
            for (BottomAdPoolConfig.SuccessPositionConfigItem item : successItems) {
                int itemPositionType = item.getAdPositionType();
                if (positionType == itemPositionType) {
                    int minCacheAdCount = item.minCacheAdCount;
                    AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{}) + minCacheAdCount);
                    return minCacheAdCount;
                }
            }
        }
        if (poolConfig != null && poolConfig.errorPoolConfigs != null) {
            List<BottomAdPoolConfig.ErrorPositionConfigItem> errorItems = poolConfig.errorPoolConfigs;
            for (BottomAdPoolConfig.ErrorPositionConfigItem item : errorItems) {
                int itemPositionType = item.getAdPositionType();
                if (positionType == itemPositionType) {
                    AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPoolId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.errorMsg + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return 0;
                }
            }
        }
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{}));
        return 0;
    }

    /**
     * Handles the head item of the work list. If the position has enough stock, or its in-flight
     * count already reaches the minimum, the head is dropped and loadItems recurses on the rest.
     * Otherwise one request starts, and both listener callbacks decrement the count and call
     * loadItems on this same list, so the next item runs only after this one answers.
     */
    private void processPoolItem(final List<BottomAdPoolConfig.BottomAdPoolConfigItem> sortedPoolReqInfo) {
        BottomAdPoolConfig.BottomAdPoolConfigItem infoItem = sortedPoolReqInfo.get(0);
        final int positionType = infoItem.getAdPositionType();
        final String adPoolId = infoItem.getAdPoolId();
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adPoolId + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType);
        final String positionKey = String.valueOf(positionType);
        boolean needLoadAd = shouldLoadPosition(positionType);
        // Example: minimum 3, cap 1 and 3 requests in flight skips the item even though stock is
        // low.
        if (!needLoadAd || isFailureOverLimit(positionKey, positionType)) {
            String reason = !needLoadAd ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + reason + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPoolId + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType);
            sortedPoolReqInfo.remove(infoItem);
            loadItems(sortedPoolReqInfo);
            return;
        }
        // The increment happens before the request starts, so the callback's decrement always
        // finds an entry for this key.
        incrementFailureCount(positionKey);
        StringHolder poolReqInfo = new StringHolder(adPoolId);
        AdPositionManager manager = new AdPositionManager(AdSdk.getApp(), poolReqInfo, new AdParams(),
                new AdLoadListener2() {
                    @Override
                    public void onAdFailed(String error) {
                        super.onAdFailed(error);
                        decrementFailureFor(BottomAdPoolManager.this, positionKey);
                        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adPoolId + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType);
                        loadItemsFor(BottomAdPoolManager.this, sortedPoolReqInfo);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        decrementFailureFor(BottomAdPoolManager.this, positionKey);
                        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adPoolId + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType);
                        loadItemsFor(BottomAdPoolManager.this, sortedPoolReqInfo);
                    }
                });
        BidListener bidListener = new BidListener(infoItem);
        manager.setLoadParams(bidListener);
        // The head is removed only after the request is set up; the callbacks then continue with
        // the remaining items.
        sortedPoolReqInfo.remove(infoItem);
        AdLogger.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adPoolId + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType);
    }

    /**
     * Takes the read lock because it only reads the map; getMinCacheCount runs while the lock is
     * held.
     */
    private boolean isFailureOverLimit(String positionKey, int positionType) {
        try {
            countLock.readLock().lock();
            Integer failureCount = failureCounts.get(positionKey);
            int validFailureCount = failureCount != null ? failureCount : 0;
            return validFailureCount >= getMinCacheCount(positionType);
        } finally {
            countLock.readLock().unlock();
        }
    }

    private void incrementFailureCount(String positionKey) {
        countLock.writeLock().lock();
        try {
            Integer currentCount = failureCounts.get(positionKey);
            int newCount = currentCount != null ? currentCount + 1 : 1;
            failureCounts.put(positionKey, newCount);
        } finally {
            countLock.writeLock().unlock();
        }
    }

    /**
     * Floors the count at zero. It expects an earlier increment to have created the key.
     */
    private void decrementFailureCount(String positionKey) {
        countLock.writeLock().lock();
        try {
            int newCount = Math.max(0, failureCounts.get(positionKey) - 1);
            failureCounts.put(positionKey, newCount);
        } finally {
            countLock.writeLock().unlock();
        }
    }

    /**
     * With threshold 2, the first call gets count 1 and waits 30 seconds before refreshing. The
     * second gets count 2, logs, resets to 0 and schedules nothing, so no further pass happens
     * until loadPool or refreshPool is called again.
     */
    private void scheduleRetry() {
        int count = retryCounter.incrementAndGet();
        if (count >= retryThreshold) {
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + retryThreshold + StringDecoder.decode(new byte[]{}, new byte[]{}));
            retryCounter.set(0);
        } else {
            delayReset(RETRY_DELAY_MS);
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + count + StringDecoder.decode(new byte[]{}, new byte[]{}) + retryThreshold);
        }
    }

    /**
     * Clears the set, then refills it from the success items; error items are not added.
     */
    private void updatePositionTypes(BottomAdPoolConfig adPoolTables) {
        List<BottomAdPoolConfig.SuccessPositionConfigItem> sucId = adPoolTables.poolConfigs;
        this.positionTypes.clear();
        if (sucId != null) {
            for (PositionConfigBean item : sucId) {
                int positionType = item.getAdPositionType();
                this.positionTypes.add(positionType);
                AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType);
            }
        }
    }

    private boolean isDelayed() {
        return this.isDelayed;
    }

    public static void loadItemsFor(BottomAdPoolManager manager, List poolReqIdList) {
        manager.loadItems(poolReqIdList);
    }

    /**
     * Posts resetDelay to the main thread; loadPool rejects calls while the flag is set.
     */
    private void delayReset(long delayTime) {
        this.isDelayed = true;
        HandlerUtil.postToMainDelayed(this::resetDelay, delayTime);
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + delayTime / 1000 + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Checks every type without stopping early, so each one is logged. Any short position leads to
     * scheduleRetry.
     */
    private void checkPositionsAndRetry() {
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        boolean needPreload = false;
        for (int posId : positionTypes) {
            boolean shouldLoad = shouldLoadPosition(posId);
            if (shouldLoad) {
                needPreload = true;
            }
        }
        if (needPreload) {
            scheduleRetry();
        } else {
            AdLogger.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            retryCounter.set(0);
        }
    }

    /**
     * Ends the retry chain delayReset → resetDelay → refreshPool → loadPool.
     */
    private void resetDelay() {
        this.isDelayed = false;
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        refreshPool();
    }

    /**
     * Refuses to run without a config, while a pass is active, or during a retry wait.
     */
    public void loadPool() {
        if (poolConfig == null) {
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (isPoolActive()) {
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (isDelayed()) {
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // The list is rebuilt on each pass, so items removed in an earlier pass are tried again.
        List<BottomAdPoolConfig.BottomAdPoolConfigItem> sortedItems = buildItemList(poolConfig);
        if (!sortedItems.isEmpty()) {
            loadItems(sortedItems);
        } else {
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * An empty list ends the pass. poolActive is cleared before checkPositionsAndRetry, so the
     * loadPool reached through a later retry is not rejected as active.
     */
    private void loadItems(List<BottomAdPoolConfig.BottomAdPoolConfigItem> poolReqIdList) {
        if (poolReqIdList == null || poolReqIdList.isEmpty()) {
            poolActive.set(false);
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            checkPositionsAndRetry();
            return;
        }
        poolActive.set(true);
        processPoolItem(poolReqIdList);
    }

    /**
     * Example: cap 1 and minimum 2 gives true; cap 2 and minimum 2 gives false.
     */
    private boolean shouldLoadPosition(int positionType) {
        int current = getPositionCap(positionType);
        int minCount = getMinCacheCount(positionType);
        boolean isLowStock = current < minCount;
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{}) + current + StringDecoder.decode(new byte[]{}, new byte[]{}) + minCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + isLowStock);
        return isLowStock;
    }

    private boolean isPoolActive() {
        return this.poolActive.get();
    }

    /**
     * Success items come first and error items after, each in their config order. A LinkedList
     * suits the repeated removals from the front.
     */
    private List<BottomAdPoolConfig.BottomAdPoolConfigItem> buildItemList(BottomAdPoolConfig bottomAdPoolConfig) {
        List<BottomAdPoolConfig.BottomAdPoolConfigItem> poolReqIdList = new LinkedList<>();
        List<BottomAdPoolConfig.SuccessPositionConfigItem> sucIds = bottomAdPoolConfig.poolConfigs;
        if (sucIds != null && !sucIds.isEmpty()) {
            poolReqIdList.addAll(sucIds);
        }
        List<BottomAdPoolConfig.ErrorPositionConfigItem> errIds = bottomAdPoolConfig.errorPoolConfigs;
        if (errIds != null && !errIds.isEmpty()) {
            poolReqIdList.addAll(errIds);
        }
        return poolReqIdList;
    }

    /**
     * Returns the preloader's isConfigStale result for the cached high-ECPM config. True sends
     * refreshPool through a server fetch first.
     */
    private boolean isHighEcpmEnabled() {
        HighEcpmPositionConfigBean pullConfigBean = AdConfigCache.loadHighEcpmConfig();
        return PositionPreloader.getInstance().isConfigStale(pullConfigBean);
    }

    /**
     * loadPool runs on either path, including after a failed fetch, so a fetch error never blocks
     * the pass.
     */
    public void refreshPool() {
        if (!isHighEcpmEnabled()) {
            loadPool();
        } else {
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            PositionPreloader.getInstance().fetchConfigFromServer(new ResultCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
                @Override
                public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> highEcpmPositionConfig) {
                    loadPool();
                }

                @Override
                public void onFailure(String error) {
                    loadPool();
                }
            });
        }
    }

    /**
     * Replaces poolConfig with one built from the bean's success and error lists, then raises
     * retryThreshold to the largest minimum plus DEFAULT_PRELOAD_COUNT. For example, minimums 1
     * and 4 with threshold 2 give 6. The threshold is never lowered.
     */
    public void setHighEcpmConfig(HighEcpmPositionConfigBean highEcpmPositionConfigBean) {
        if (highEcpmPositionConfigBean == null) {
            return;
        }
        poolConfig = new BottomAdPoolConfig(highEcpmPositionConfigBean.bottomAdPoolConfigs, highEcpmPositionConfigBean.errorBottomAdPoolConfigs);
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        updatePositionTypes(poolConfig);
        for (int positionType : positionTypes) {
            int minCacheCount = getMinCacheCount(positionType);
            int retryThresholdValue = minCacheCount + DEFAULT_PRELOAD_COUNT;
            retryThreshold = Math.max(retryThreshold, retryThresholdValue);
        }
    }

}
