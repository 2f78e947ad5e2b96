/*
 * Caches one ad loader per pool ID, each stamped with the time it loaded, and allows at most five
 * loads in flight at once. doLoad is the entry point. It skips a key that has a fresh cached
 * loader or a load already pending, queues the request once five are pending, and otherwise marks
 * it pending and starts an AdPositionManager. On success the listener stores the loader and its
 * timestamp; on every outcome it clears the pending mark and starts one queued request. After a
 * load that produced a loader, or a failure, it also runs a preload pass that reloads expired
 * entries through the top activity. pendingRequests is guarded by a read-write lock, while the two
 * maps are concurrent and read without it.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 广告缓存与预加载管理器（单例）
 * <p>
 * 负责缓存已加载的广告加载器（AdLoader），管理加载队列、预加载逻辑和过期清理。
 * 线程安全，支持并发加载与批量加载。
 * </p>
 */
public class AdCacheManager {

    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    // 同时处理的最大广告请求数
    private static final int MAX_PENDING_LOADS = 5;

    /**
     * Keyed by the request's getValue(); a loader counts as valid only while its entry in
     * loadTimes is younger than cacheDurationMillis.
     */
    private ConcurrentMap<String, AdLoader> loaderCache = new ConcurrentHashMap<>();

    /**
     * takeLoader and removeLoader touch only loaderCache, so a timestamp can outlive its loader;
     * isExpired treats a missing timestamp as expired.
     */
    private ConcurrentMap<String, Long> loadTimes = new ConcurrentHashMap<>();

    /**
     * Holds requests currently loading, matched by getValue() rather than identity; iteration and
     * mutation take lock, but the size() checks in doLoad and preloadAds read it without the lock.
     */
    private volatile Set<StringHolder> pendingRequests = new HashSet<>();
    /**
     * Overflow requests that are not in pendingRequests; loadFromQueue polls one of them each time
     * a load finishes.
     */
    private Queue<StringHolder> requestQueue = new LinkedBlockingQueue<>();
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile AdCacheManager instance;

    /**
     * Static, so setCacheMinutes changes the duration for every entry at once; the default 45
     * minutes is 2,700,000 ms.
     */
    private static long cacheDurationMillis = TimeUnit.MINUTES.toMillis(45);// 广告缓存有效期（毫秒）

    // 上一次执行预加载的时间（毫秒）
    private volatile long lastPreloadTime;


    private AdCacheManager() {
        // 私有构造方法
    }

    /**
     * 获取 AdCacheManager 单例实例
     *
     * @return AdCacheManager 实例
     */
    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 执行广告预加载逻辑，重新加载缓存中已过期的广告
     */
    private void preloadAds() {
        // lastPreloadTime starts at 0, so the first call passes this check; after a pass at time
        // T, further passes return early until T + cacheDurationMillis.
        long currentTime = System.currentTimeMillis();
        // 若距离上次预加载未超过缓存时间，不执行预加载
        if (currentTime - lastPreloadTime < cacheDurationMillis) {
            return;
        }

        // 存在待完成的广告请求，不执行预加载
        if (pendingRequests.size() != 0 || requestQueue.size() != 0) {
            return;
        }

        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

        // Stamped before the loop, so triggers arriving while reloads are running return at the
        // time check.
        lastPreloadTime = currentTime;
        // Fresh entries are skipped; an entry that has a loader but has expired is reloaded with
        // the same request.
        for (String value : loaderCache.keySet()) {
            if (loaderCache.get(value) != null && !isExpired(value)) {
                continue;
            }

            // If there is no top activity, the expired entry is left as is until a later pass.
            Activity topActivity = AdSdk.getTopActivity();
            if (topActivity != null) {
                AdLoader loader = loaderCache.get(value);
                if (loader != null) {
                    // doLoad sees the expired entry and starts a new load, or queues it if five
                    // loads are already pending.
                    loadAd(topActivity, loader.getHolder());
                }
            }

        }
    }

    public static void triggerPreload(AdCacheManager adCacheManager) {
        adCacheManager.preloadAds();
    }


    /**
     * 加载广告请求
     *
     * @param activity 宿主 Activity
     * @param request  广告请求
     */
    public void loadAd(Activity activity, StringHolder request) {
        doLoad(activity, request, false);
    }


    /**
     * 批量加载广告请求
     *
     * @param activity   宿主 Activity
     * @param poolIdList 广告池 ID 列表
     */
    public void loadAds(Activity activity, List<String> poolIdList) {
        if (poolIdList == null || poolIdList.isEmpty()) {
            return;
        }

        for (String value : poolIdList) {
            // Each ID gets its own holder; a repeated ID is dropped by isPending once its first
            // copy is loading.
            loadAd(activity, new StringHolder(value));
        }
    }

    /**
     * 加载广告请求
     *
     * @param activity     宿主 Activity
     * @param request      广告请求
     * @param isAutoReload 是否自动重新加载
     */
    public void doLoad(final Activity activity, StringHolder request, final boolean isAutoReload) {
        // Without an activity and application context, nothing is cached, queued or marked
        // pending.
        if (activity == null || activity.getApplicationContext() == null) {
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // request must be non-null, since its value is the key for the cache, the timestamps and
        // the pending check.
        final String key = request.getValue();

        AdLoader cachedLoader = loaderCache.get(key);
        if (cachedLoader != null && !isExpired(key)) {// 读取缓存
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
            return;
        }

        // 如果已有相同请求正在加载，则直接返回
        if (isPending(request)) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
            return;
        }

        // 当前待处理的广告请求数是否达到最大值，加入待自动加载队列
        if (pendingRequests.size() >= MAX_PENDING_LOADS) {
            enqueue(request);
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
            return;
        }

        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + key);

        AdParams adParams = new AdParams();
        // Every load here is flagged as a preload; auto-reload is set only when a caller passes
        // true, because loadAd always passes false.
        adParams.setPreload(true);
        adParams.setAutoReload(isAutoReload);

        // 创建广告加载管理器
        final AdPositionManager positionManager = new AdPositionManager(activity, request, adParams);
        // 绑定加载监听器
        positionManager.bindListener(new AdLoadListener2() {
            @Override
            public void onAdLoaded() {
                // Only the active loader's toCacheLoader() result is cached, and its timestamp is
                // set to the moment of the callback.
                AdLoader loader = positionManager.getActiveLoader();
                if (loader != null) {
                    getLoaderCache(AdCacheManager.this).put(key, loader.toCacheLoader());
                    getLoadTimes(AdCacheManager.this).put(key, System.currentTimeMillis());
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
                    // The pending mark is cleared before triggerQueueLoad so the freed slot is
                    // already counted when the queued request reaches the size check in doLoad.
                    removePendingFor(AdCacheManager.this, key);
                    triggerQueueLoad(AdCacheManager.this);
                    triggerPreload(AdCacheManager.this);// 广告加载完成后进行预加载检查
                } else {
                    // No loader came back, so nothing is cached and no preload pass runs; only the
                    // slot is freed.
                    removePendingFor(AdCacheManager.this, key);
                    triggerQueueLoad(AdCacheManager.this);
                }
            }

            @Override
            public void onAdFailed(String error) {
                removePendingFor(AdCacheManager.this, key);
                triggerQueueLoad(AdCacheManager.this);
                AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
                triggerPreload(AdCacheManager.this); // 广告加载完成后进行预加载检查
            }
        });

        // Marked pending before startLoading, so a callback that fires during startLoading still
        // finds the entry to remove.
        addPending(request);
        positionManager.startLoading();
    }

    /**
     * 根据广告池 ID 获取有效的广告加载器
     *
     * @param value 广告池 ID
     * @return 有效的 AdLoader 实例，若不存在或已过期则返回 null
     */
    public AdLoader getValidLoader(String value) {
        // Returns the loader without removing it, so the same instance can be returned again until
        // it expires.
        AdLoader loader = loaderCache.get(value);
        if (loader != null && !isExpired(value)) {
            return loader;
        } else {
            return null;
        }
    }


    /**
     * 获取并移除缓存中的广告加载器
     *
     * @param value 广告池 ID
     * @return AdLoader 实例，若无效则返回 null
     */
    public AdLoader takeLoader(String value) {
        if (value == null) {
            return null;
        }
        AdLoader loader = getValidLoader(value);
        // Only a valid entry is removed; an expired entry stays in the cache and null is returned.
        return (loader != null) ? loaderCache.remove(value) : null;
    }

    /**
     * 设置广告缓存失效时间
     *
     * @param minutes 缓存时长（分钟）
     */
    public void setCacheMinutes(int minutes) {
        // isExpired reads the duration on each call, so this also changes expiry for loaders
        // already cached; with 0 minutes every entry counts as expired at once.
        cacheDurationMillis = TimeUnit.MINUTES.toMillis(minutes);
    }


    /**
     * 从缓存中移除指定广告加载器
     *
     * @param value  广告池 ID
     * @param loader 要移除的 AdLoader 实例
     */
    public void removeLoader(String value, AdLoader loader) {
        // Compared by identity, so a newer loader stored under the same key after the caller got
        // theirs is not removed.
        if (loaderCache.get(value) == loader) {
            loaderCache.remove(value);
        }
    }

    /**
     * 判断指定广告池 ID 的广告是否已过期
     *
     * @param value 广告池 ID
     * @return 是否已过期
     */
    private boolean isExpired(String value) {
        Long time = loadTimes.get(value);
        // With 45 minutes, a loader stamped at 1,000,000 ms counts as expired from 3,700,000 ms
        // on.
        return time == null || System.currentTimeMillis() - time >= cacheDurationMillis;
    }

    /**
     * 将广告请求添加到待处理队列
     *
     * @param request 广告请求
     */
    private void enqueue(StringHolder request) {
        requestQueue.add(request);
    }


    public static void removePendingFor(AdCacheManager adCacheManager, String adPoolId) {
        adCacheManager.removePendingById(adPoolId);
    }

    private void removePendingById(String adPoolId) {
        lock.writeLock().lock();
        try {
            // Matches are collected first and removed afterwards, so the set is not changed while
            // it is being iterated.
            List<StringHolder> toRemove = new ArrayList<>();
            for (StringHolder request : pendingRequests) {
                if (request.getValue().equals(adPoolId)) {
                    toRemove.add(request);
                }
            }
            pendingRequests.removeAll(toRemove);
        } finally {
            lock.writeLock().unlock();
        }
    }


    public static void triggerQueueLoad(AdCacheManager adCacheManager) {
        adCacheManager.loadFromQueue();
    }

    private void loadFromQueue() {
        // This check runs before poll, so with no top activity the queued request keeps its place.
        Activity activity = AdSdk.getTopActivity();
        if (activity == null) {
            return;
        }
        // One request per finished load; a null or empty value is dropped instead of being loaded.
        final StringHolder request = requestQueue.poll();
        if (request == null || TextUtils.isEmpty(request.getValue())) {
            return;
        }
        loadAd(activity, request);
    }


    private void addPending(StringHolder request) {
        lock.writeLock().lock();
        try {
            pendingRequests.add(request);
        } finally {
            lock.writeLock().unlock();
        }
    }

    private boolean isPending(StringHolder request) {
        lock.readLock().lock();
        try {
            Iterator<StringHolder> iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getValue().equals(request.getValue())) {
                    return true;
                }
            }
            return false;
        } finally {
            lock.readLock().unlock();
        }
    }


    /**
     * Static accessors for the anonymous listener in doLoad; the returned maps are the live
     * fields, not copies.
     */
    public static ConcurrentMap getLoaderCache(AdCacheManager adCacheManager) {
        return adCacheManager.loaderCache;
    }

    public static ConcurrentMap getLoadTimes(AdCacheManager adCacheManager) {
        return adCacheManager.loadTimes;
    }
}
