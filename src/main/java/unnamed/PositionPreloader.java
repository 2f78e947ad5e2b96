/*
 * Keeps ad positions stocked with preloaded ads by reading the high-eCPM position config and
 * loading any position whose bid cache holds fewer loaders than the item's minimum. The config
 * comes from a local cache while it is under 12 hours old and from the server otherwise, falling
 * back to the cache on failure. A batch refresh queues every item and starts a limited number of
 * loads; each load callback unmarks its position, starts the next queued item, notifies listeners
 * on success and may post a delayed retry. Retry counts per position feed a linear back-off, an
 * in-flight set allows only one waiting retry per position, and a refreshing flag makes
 * single-position requests return early until the queue drains.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>Orchestrates ad position preloading with retry, deduplication, caching, and batching.</p>
 */
public final class PositionPreloader {
    /**
     * Tag used by most log calls in this class.
     */
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Set whenever a config is resolved (cache, server or fallback) and passed with lastFetchTime
     * to every AdPositionManager through setHighEcpmItem.
     */
    private long lastLoadTime;
    /**
     * Set at the start of every config request, before the cache or server is consulted.
     */
    private long lastFetchTime;
    /**
     * Set only after a successful server fetch; isConfigStale measures its 12-hour window from
     * here, so while it is still 0 every cached config counts as stale.
     */
    private long lastConfigTime;
    /**
     * Queue for batch loading, replaced wholesale by refreshPositions; loads always take the head
     * item and remove it, so the list shrinks as loads start.
     */
    private List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> pendingItems = new ArrayList<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>();
    /**
     * Positions with a load in progress, guarded by stateLock; added after a manager is set up and
     * removed in that manager's load callbacks.
     */
    private final Set<String> loadingPositions = new HashSet();
    /**
     * Retry number per position id, read by scheduleLoad to pick the back-off delay and reset to 0
     * after a success or when the cache is already full.
     */
    private final Map<String, Integer> retryCounts = new HashMap();
    /**
     * Positions with a delayed retry posted but not yet run; scheduleLoad and requestPosition skip
     * a position while it is here.
     */
    private final Set<String> inFlightPositions = Collections.synchronizedSet(new HashSet());
    private final ReadWriteLock stateLock = new ReentrantReadWriteLock();
    /**
     * Each listener receives an AdStatus with state 2 for every successful load.
     */
    private final List<PositionEventListener<AdStatus>> listeners = new ArrayList();
    /**
     * True from refreshPositions until the queue drains or config loading fails; requestPosition
     * ignores calls while it is set.
     */
    private final AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Body of a posted retry. If the cache already meets the minimum, the counter is reset and
     * nothing is loaded; otherwise the retry number is stored so the next scheduleLoad continues
     * the back-off from it, the in-flight mark is cleared so a later retry can be posted, and
     * startPositionLoad fetches the config again before loading.
     */
    private void runPositionLoad(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item, String position, int retry) {
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPositionType() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (isCacheSufficient(item)) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPositionType() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            resetRetryCount(position);
            this.inFlightPositions.remove(position);
            return;
        }
        putRetryCount(position, retry);
        this.inFlightPositions.remove(position);
        startPositionLoad(position);
    }

    private boolean isPositionLoading(String position) {
        try {
            this.stateLock.readLock().lock();
            boolean zContains = this.loadingPositions.contains(position);
            this.stateLock.readLock().unlock();
            return zContains;
        } catch (Throwable th) {
            this.stateLock.readLock().unlock();
            throw th;
        }
    }

    /**
     * Decides whether a position needs another load after a load result. isReset is true after a
     * success so the back-off restarts at retry 1. Example: with a stored count of 0 the retry
     * runs after computeRetryDelay(1), i.e. minDuration seconds; runPositionLoad then stores 1, so
     * the next call here waits computeRetryDelay(2).
     */
    private void scheduleLoad(boolean isReset, String position, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        if (isReset) {
            resetRetryCount(position);
        }
        if (isCacheSufficient(item)) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPositionType() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (this.inFlightPositions.contains(position)) {
            AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + position + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            // Creates a 0 entry on first use; the stored value is the last retry number, so 1 is
            // added for the one being scheduled.
            int retryCount = nextRetryCount(position);
            int delayed = computeRetryDelay(retryCount + 1, item);
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + position + StringDecoder.decode(new byte[]{}, new byte[]{}) + delayed + StringDecoder.decode(new byte[]{}, new byte[]{}) + (retryCount + 1));
            HandlerUtil.postToMainDelayed(new Runnable() {
                public void run() {
                    PositionPreloader.this.runPositionLoad(item, position, retryCount + 1);
                }
            }, delayed);
            // Marked only after posting; the runnable clears the mark when it runs, so further
            // calls for this position are skipped until then.
            this.inFlightPositions.add(position);
        }
    }

    private void markLoading(String positionId) {
        this.stateLock.writeLock().lock();
        try {
            this.loadingPositions.add(positionId);
        } finally {
            this.stateLock.writeLock().unlock();
        }
    }

    /**
     * Puts 0 when the key is missing or mapped to null and leaves any existing count untouched.
     */
    private void ensureCountEntry(String position) {
        if (this.retryCounts.containsKey(position)) {
            Integer count = this.retryCounts.get(position);
            if (count == null) {
                this.retryCounts.put(position, 0);
                return;
            }
            return;
        }
        this.retryCounts.put(position, 0);
    }

    /**
     * Starts the load for one queued item. If the position is already loading, the item is dropped
     * and the next one tried, so the queue keeps draining. Otherwise a manager is built for the
     * item's pool with fresh AdParams, the listener is bound, the item and both timestamps are
     * handed over, and the position is marked loading.
     */
    private void loadPositionAd(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        final String positionId = String.valueOf(item.getAdPositionType());
        final String adPoolId = item.getAdPoolId();
        if (isPositionLoading(positionId)) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPoolId);
            // Removal must precede processNextPending, which reads the head of the queue; without
            // it the same item would be picked again.
            this.pendingItems.remove(item);
            processNextPending();
            return;
        }
        StringHolder adPoolIdHolder = new StringHolder(adPoolId);
        final AdPositionManager manager = new AdPositionManager(AdSdk.getApp(), adPoolIdHolder, new AdParams());
        manager.bindListener(new AdLoadListener2() {
            public void onAdLoaded() {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPoolId);
                PositionPreloader.this.unmarkLoading(positionId);
                PositionPreloader.this.processNextPending();
                // Listeners are told only after the position is unmarked and the next queued item
                // has been started.
                PositionPreloader.this.dispatchToListeners(manager.getActiveLoader(), item.getAdPositionType());
                // Passing true resets the counter, yet a new retry is still posted if this load
                // left the cache below minCacheCount.
                PositionPreloader.this.scheduleLoad(true, positionId, item);
            }

            public void onAdFailed(String reason) {
                AdLogger.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPoolId);
                PositionPreloader.this.unmarkLoading(positionId);
                PositionPreloader.this.processNextPending();
                boolean z = false;
                ArrayList<PositionConfigBean.PositionConfigItem> items = item.getAdConfig();
                ArrayList<PositionConfigBean.PositionConfigItem> bidList = item.getBidConfigs();
                // z is true only when both the ad and bid config lists are null or empty; such an
                // item has nothing to load from, so no retry is scheduled.
                if ((items == null || items.isEmpty()) && (bidList == null || bidList.isEmpty())) {
                    z = true;
                }
                if (!z) {
                    PositionPreloader.this.scheduleLoad(false, positionId, item);
                }
            }
        });
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPoolId);
        manager.setLogTag(StringDecoder.decode(new byte[]{}, new byte[]{}) + adPoolId);
        manager.setHighEcpmItem(item, lastFetchTime, lastLoadTime);
        // Removed from the queue before the position is marked, so a processNextPending call from
        // any callback moves on to the following item.
        this.pendingItems.remove(item);
        markLoading(positionId);
    }

    /**
     * Drops queued items whose cache already meets the minimum, then starts up to batchSize loads
     * from the head; the rest start one by one as loads finish via processNextPending. Example: 5
     * queued, 1 already sufficient, batchSize 3 leaves 4, starts 3 now and the fourth when one
     * completes. An empty queue clears the refreshing flag and triggers AdPreloader2's flush.
     */
    private void loadPendingBatch(int batchSize) {
        if (this.pendingItems == null || this.pendingItems.isEmpty()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.refreshing.compareAndSet(true, false);
            AdPreloader2.getInstance().startFlush();
            return;
        }
        List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> readyItems = new ArrayList<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>();
        for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : this.pendingItems) {
            if (isCacheSufficient(item)) {
                readyItems.add(item);
            }
        }
        this.pendingItems.removeAll(readyItems);
        if (this.pendingItems.isEmpty()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdPreloader2.getInstance().startFlush();
            this.refreshing.compareAndSet(true, false);
            return;
        }
        int limit = batchSize;
        if (this.pendingItems.size() < batchSize) {
            limit = this.pendingItems.size();
        }
        // The isEmpty check matters because loadPositionAd on an already-loading item also calls
        // processNextPending, which can remove more than one item in a single pass.
        for (int n = 0; n < limit && !this.pendingItems.isEmpty(); n++) {
            loadPositionAd(this.pendingItems.get(0));
        }
    }

    private void unmarkLoading(String position) {
        this.stateLock.writeLock().lock();
        try {
            this.loadingPositions.remove(position);
        } finally {
            this.stateLock.writeLock().unlock();
        }
    }

    /**
     * Returns the single instance created when InstanceHolder is first initialized; class
     * initialization in the JVM runs once, so no extra locking is needed.
     */
    public static PositionPreloader getInstance() {
        return InstanceHolder.getInstance();
    }

    private boolean hasLoadingPositions() {
        try {
            this.stateLock.readLock().lock();
            boolean z = false;
            if (this.loadingPositions.size() > 0) {
                z = true;
            }
            return z;
        } finally {
            this.stateLock.readLock().unlock();
        }
    }

    /**
     * Each listener gets its own AdStatus built from the manager's active loader and the item's
     * position type.
     */
    private void dispatchToListeners(AdLoader data, int positionType) {
        for (PositionEventListener<AdStatus> listener : this.listeners) {
            listener.onEvent(new AdStatus(data, 2, positionType));
        }
    }

    /**
     * Returns the stored count unchanged; callers add 1 for the retry they schedule.
     */
    private int nextRetryCount(String position) {
        ensureCountEntry(position);
        return this.retryCounts.get(position).intValue();
    }

    /**
     * Looks only at the locally cached config and returns null when it is stale, missing or has no
     * item whose position type, as a string, equals position; no server request is made.
     */
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem findConfigItem(String position) {
        HighEcpmPositionConfigBean cached = AdConfigCache.loadHighEcpmConfig();
        if (!isConfigStale(cached)) {
            for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : flattenConfigs(cached)) {
                if (String.valueOf(item.getAdPositionType()).equals(position)) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Resolves the config list for a load: a fresh cached config is used directly, otherwise the
     * server is asked and, on failure, a non-null cached config is used instead. Every successful
     * path sets lastLoadTime and hands the config to BottomAdPoolManager before invoking the
     * callback.
     */
    private void loadConfig(final ResultCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callback) {
        this.lastFetchTime = System.currentTimeMillis();
        final HighEcpmPositionConfigBean cached = AdConfigCache.loadHighEcpmConfig();
        if (isConfigStale(cached)) {
            AdConfigManager2.getInstance(AdSdk.getApp()).loadHighEcpmConfig(new ResultCallback<HighEcpmPositionConfigBean>() {
                public void onSuccess(HighEcpmPositionConfigBean result) {
                    PositionPreloader.this.lastConfigTime = System.currentTimeMillis();
                    PositionPreloader.this.lastLoadTime = System.currentTimeMillis();
                    BottomAdPoolManager.getInstance().setHighEcpmConfig(result);
                    callback.onSuccess(PositionPreloader.this.flattenConfigs(result));
                    // The server result is cached after the callback returns, so the callback's
                    // work runs first.
                    AdConfigCache.saveHighEcpmConfig(result);
                }

                public void onFailure(String message) {
                    PositionPreloader.this.lastLoadTime = System.currentTimeMillis();
                    ErrorInfo error = new ErrorInfo();
                    error.tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    error.message = message;
                    EventReporter8.reportObject(error);
                    if (cached != null) {
                        BottomAdPoolManager.getInstance().setHighEcpmConfig(cached);
                        callback.onSuccess(PositionPreloader.this.flattenConfigs(cached));
                        return;
                    }
                    callback.onFailure(message);
                }
            });
            return;
        }
        this.lastLoadTime = System.currentTimeMillis();
        BottomAdPoolManager.getInstance().setHighEcpmConfig(cached);
        callback.onSuccess(flattenConfigs(cached));
    }

    /**
     * Linear back-off in milliseconds: minDuration plus (retry - 1) equal steps, capped at
     * maxDuration. Example: min 5, max 30, stepCount 6 gives steps 5 and step 5, so retry 1 waits
     * 5000 ms, retry 3 waits 15000 ms and retry 8 computes 40 but is capped at 30000 ms. Integer
     * division truncates: min 0, max 10, stepCount 4 gives step 3, so retry 4 waits 9 s and retry
     * 5 waits 10 s.
     */
    public static int computeRetryDelay(int retry, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config) {
        // Math.max keeps the divisor at least 1 when stepCount is 0, 1 or 2, in which case step
        // equals the whole range and retry 2 already reaches maxDuration.
        int steps = Math.max(1, config.stepCount - 1);
        int step = (config.maxDuration - config.minDuration) / steps;
        int sec = Math.min(config.minDuration + ((retry - 1) * step), config.maxDuration);
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + config.minDuration + StringDecoder.decode(new byte[]{}, new byte[]{}) + config.maxDuration + StringDecoder.decode(new byte[]{}, new byte[]{}) + config.stepCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + step + StringDecoder.decode(new byte[]{}, new byte[]{}) + sec + StringDecoder.decode(new byte[]{}, new byte[]{}));
        return sec * 1000;
    }

    /**
     * Called from every load callback, batch or single. It starts the next queued item; once the
     * queue is empty and no position is loading, it ends the refresh and triggers AdPreloader2's
     * flush.
     */
    private void processNextPending() {
        if (!this.pendingItems.isEmpty()) {
            loadPositionAd(this.pendingItems.get(0));
        } else if (!hasLoadingPositions()) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.refreshing.compareAndSet(true, false);
            AdPreloader2.getInstance().startFlush();
        }
    }

    /**
     * Loads one position outside the batch queue: an already-loading position is skipped without
     * touching the queue, the manager gets null params, and a failure always schedules a retry
     * whatever the item's config lists hold.
     */
    private void loadSingleItem(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config) {
        final String positionId = String.valueOf(config.getAdPositionType());
        final String poolId = config.getAdPoolId();
        StringHolder holder = new StringHolder(poolId);
        if (isPositionLoading(positionId)) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
            return;
        }
        final AdPositionManager manager = new AdPositionManager(AdSdk.getApp(), holder, null);
        AdLoadListener2 listener = new AdLoadListener2() {
            public void onAdLoaded() {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
                PositionPreloader.this.unmarkLoading(positionId);
                PositionPreloader.this.processNextPending();
                PositionPreloader.this.dispatchToListeners(manager.getActiveLoader(), config.getAdPositionType());
                PositionPreloader.this.scheduleLoad(true, positionId, config);
            }

            public void onAdFailed(String reason) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
                PositionPreloader.this.unmarkLoading(positionId);
                PositionPreloader.this.processNextPending();
                PositionPreloader.this.scheduleLoad(false, positionId, config);
            }
        };
        manager.bindListener(listener);
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + poolId);
        manager.setHighEcpmItem(config, this.lastFetchTime, this.lastLoadTime);
        markLoading(positionId);
    }

    /**
     * Stores 0 so the next scheduleLoad computes the delay for retry 1.
     */
    private void resetRetryCount(String position) {
        this.retryCounts.put(position, 0);
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + position + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Builds a new list of poolConfigs followed by errorPoolConfigs, skipping a null or empty
     * part; root itself must be non-null.
     */
    private List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> flattenConfigs(HighEcpmPositionConfigBean root) {
        List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> list = new ArrayList<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>();
        if (root.poolConfigs != null && !root.poolConfigs.isEmpty()) {
            list.addAll(root.poolConfigs);
        }
        if (root.errorPoolConfigs != null && !root.errorPoolConfigs.isEmpty()) {
            list.addAll(root.errorPoolConfigs);
        }
        return list;
    }

    /**
     * Compares the number of loaders held in the preload bid cache for this position type against
     * the item's minCacheCount. Example: minCacheCount 2 with 1 cached gives false, so the
     * position needs a load.
     */
    private boolean isCacheSufficient(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        String positionType = String.valueOf(item.getAdPositionType());
        int cachedCount = LoaderCache.getPreloadBidCache().getLoaderCount(positionType, true);
        boolean res = cachedCount >= item.minCacheCount;
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.minCacheCount);
        return res;
    }

    private void putRetryCount(String position, int count) {
        this.retryCounts.put(position, Integer.valueOf(count));
    }

    /**
     * Holds the single instance.
     */
    public static class InstanceHolder {
        private static final PositionPreloader INSTANCE = new PositionPreloader();

        public static PositionPreloader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns whether the listener was registered.
     */
    public boolean removeListener(PositionEventListener<AdStatus> listener) {
        return this.listeners.remove(listener);
    }

    /**
     * Always asks the server, ignoring staleness, and falls back to the locally cached config when
     * the request fails and a cached copy exists; otherwise the callback's onFailure gets the
     * message.
     */
    public void fetchConfigFromServer(final ResultCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callback) {
        this.lastFetchTime = System.currentTimeMillis();
        final HighEcpmPositionConfigBean cached = AdConfigCache.loadHighEcpmConfig();
        AdConfigManager2.getInstance(AdSdk.getApp()).loadHighEcpmConfig(new ResultCallback<HighEcpmPositionConfigBean>() {
            public void onSuccess(HighEcpmPositionConfigBean result) {
                PositionPreloader.this.lastConfigTime = System.currentTimeMillis();
                PositionPreloader.this.lastLoadTime = System.currentTimeMillis();
                BottomAdPoolManager.getInstance().setHighEcpmConfig(result);
                callback.onSuccess(PositionPreloader.this.flattenConfigs(result));
                AdConfigCache.saveHighEcpmConfig(result);
            }

            public void onFailure(String message) {
                PositionPreloader.this.lastLoadTime = System.currentTimeMillis();
                ErrorInfo error = new ErrorInfo();
                error.tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                error.message = message;
                EventReporter8.reportObject(error);
                if (cached != null) {
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    BottomAdPoolManager.getInstance().setHighEcpmConfig(cached);
                    callback.onSuccess(PositionPreloader.this.flattenConfigs(cached));
                    return;
                }
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                callback.onFailure(message);
            }
        });
    }

    /**
     * Answers from the show-count config, and the first pool whose positionType equals the
     * config's type decides. It returns false only when that pool lists names and position is
     * among them. Example: a pool for type 3 with names a and b gives false for a and true for c.
     * A missing config, missing cache, no matching pool or an empty name list all give true. Debug
     * builds first log the whole table.
     */
    public boolean shouldLoadAd(String position, PositionConfigBean config) {
        AdConfig2 configCache = AdConfigCache.loadShowCountConfig();
        if (config != null && configCache != null && configCache.poolConfigs != null && configCache.poolConfigs.size() != 0) {
            if (AdSdk.isDebug()) {
                StringBuilder builder = new StringBuilder();
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                for (AdConfig2.PoolConfig poolConfig : configCache.poolConfigs) {
                    builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    builder.append(poolConfig.positionType);
                    builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (poolConfig.names != null) {
                        for (String item : poolConfig.names) {
                            builder.append(item);
                            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                    builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                AdLogger.logDebug(logTag, builder.toString());
            }
            int positionType = config.getAdPositionType();
            for (AdConfig2.PoolConfig item2 : configCache.poolConfigs) {
                if (positionType == item2.positionType) {
                    if (item2.names == null || item2.names.isEmpty()) {
                        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return true;
                    }
                    boolean shouldLoad = !item2.names.contains(position);
                    AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + position + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{}) + shouldLoad);
                    return shouldLoad;
                }
            }
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionType + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        }
        AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return true;
    }

    public void addListener(PositionEventListener<AdStatus> listener) {
        this.listeners.add(listener);
    }

    /**
     * Loads one position after a config lookup, only while AdPreloader2 reports it is scheduled.
     * The config comes from loadConfig, so it is reused from the cache when fresh, and only the
     * first item with a matching position type is considered, loaded only when its cache is below
     * the minimum.
     */
    public void startPositionLoad(final String position) {
        if (!AdPreloader2.getInstance().isScheduled()) {
            AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + position + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + position);
        loadConfig(new ResultCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
            public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> config) {
                if (config == null || config.isEmpty()) {
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + position + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : config) {
                    if (position.equals(String.valueOf(item.getAdPositionType()))) {
                        if (!PositionPreloader.this.isCacheSufficient(item)) {
                            PositionPreloader.this.loadSingleItem(item);
                            return;
                        }
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPositionType() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }
                }
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + position + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            public void onFailure(String message) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            }
        });
    }

    /**
     * 43200000 ms is 12 hours since the last successful server fetch; a null config is always
     * stale.
     */
    public boolean isConfigStale(HighEcpmPositionConfigBean config) {
        return System.currentTimeMillis() - this.lastConfigTime > 43200000 || config == null;
    }

    /**
     * Sets the refreshing flag, replaces the queue with the resolved config list and starts the
     * first batch of up to batch loads; a config failure clears the flag again.
     */
    public void refreshPositions(final int batch) {
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.refreshing.compareAndSet(false, true);
        loadConfig(new ResultCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
            public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> config) {
                PositionPreloader.this.pendingItems = config;
                PositionPreloader.this.loadPendingBatch(batch);
            }

            public void onFailure(String message) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                PositionPreloader.this.refreshing.compareAndSet(true, false);
            }
        });
    }

    /**
     * Single-position request that is ignored during a batch refresh or while a retry for the
     * position waits. It checks only the cached config, and asks the server and loads when no
     * fresh item matches or the item's cache is below its minimum; from only appears in the log.
     */
    public void requestPosition(String position, String from) {
        if (this.refreshing.get()) {
            AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (this.inFlightPositions.contains(position)) {
            AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + position + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem configItem = findConfigItem(position);
        if (configItem == null || !isCacheSufficient(configItem)) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + from + StringDecoder.decode(new byte[]{}, new byte[]{}) + position + StringDecoder.decode(new byte[]{}, new byte[]{}));
            getInstance().fetchConfigAndLoad(position);
        }
    }

    /**
     * Same matching and load step as startPositionLoad, but the config always comes from the
     * server and the scheduled check on AdPreloader2 is not made.
     */
    public void fetchConfigAndLoad(final String positionId) {
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId);
        fetchConfigFromServer(new ResultCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
            public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> config) {
                if (config == null || config.isEmpty()) {
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : config) {
                    if (positionId.equals(String.valueOf(item.getAdPositionType()))) {
                        if (!PositionPreloader.this.isCacheSufficient(item)) {
                            PositionPreloader.this.loadSingleItem(item);
                            return;
                        }
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }
                }
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            public void onFailure(String message) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            }
        });
    }
}
