/*
 * Holds the ad SDK's global configuration in one shared instance and answers questions from it.
 * Two flows feed it: requestConfig loads a strategy through ApiStrategyManager and saves it to
 * AdConfigCache, while refreshConfig and requestConfigFromServer obtain an AdConfig2 that
 * applyConfig copies into fields such as sample rate, bid settings and per-type slot configs
 * before posting a GlobalConfig2Event. A separate product-ID to position-ID mapping is seeded from
 * cache or assets by start and later replaced by a remote list, with a read-write lock guarding
 * both maps. Staleness is tracked with elapsedRealtime stamps against a twelve-hour interval and
 * checked lazily from shouldLoadAd. Several getters re-read the cached AdConfig2 on every call
 * instead of using the fields.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ResourceUtils;
import com.talratra.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import org.greenrobot.eventbus.EventBus;

/**
  广告配置管理器
  （单例模式）
 */
public class AdConfigManager {

    /**
     * Twelve hours, 43,200,000 ms; the staleness limit for both lastFetchTime and lastLoadTime.
     */
    private static final long INTERVAL_MS = 12 * 60 * 60 * 1000;
    private static final long RETRY_DELAY_MS = 5 * 60 * 1000;

    /**
     * Position IDs that have already triggered a prefetch. Nothing in this class removes entries,
     * so each ID can trigger at most one prefetch request for the life of the process.
     */
    private static final Set<String> loadedKeys = new HashSet<>();

    private AdConfigManager() {}

    // ========== 静态内部类实现单例 ==========
    public static class SingletonHolder {
        /**
         * The holder class is initialized only on first access, and the JVM makes that
         * initialization thread-safe, so exactly one instance is created without explicit locking.
         */
        private static final AdConfigManager INSTANCE = new AdConfigManager();

        private SingletonHolder() {}

        public static AdConfigManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取 AdConfigManager 实例
     */
    public static AdConfigManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Reads the cached config on every call; false when there is no cached config or it has no
     * adReqFreqConfig.
     */
    public static boolean isBidSwitchOn(){
        AdConfig2 config = AdConfigCache.loadShowCountConfig();
        if(config != null && config.adReqFreqConfig != null){
            return config.adReqFreqConfig.bidSwitchOn;
        }
        return false;
    }

    /**
     * Returns null rather than a default when nothing is cached, so callers must handle null.
     */
    public static Double getBidRate(){
        AdConfig2 config = AdConfigCache.loadShowCountConfig();
        if(config != null && config.adReqFreqConfig != null){
            return config.adReqFreqConfig.bidRate;
        }
        return null;
    }

    /**
     * 判断广告位是否允许动态请求广告位id
     */
    public boolean isAllowedPosition(String position) {
        // Null or empty positions are rejected, as is everything while the allow-list is null or
        // empty. The list is only set by applyConfig, so every position is rejected before a
        // config with adReqFreqConfig has been applied.
        if (TextUtils.isEmpty(position)) {
            return false;
        } else if (null == allowedPositionIds
                || allowedPositionIds.size() <= 0) {
            return false;
        } else {
            final boolean exists = allowedPositionIds.contains(position);
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + position
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + exists);
            return exists;
        }
    }

    // ===== 配置状态与缓存 =====
    private final ReadWriteLock cacheLock = new ReentrantReadWriteLock();
    /**
     * Set by start when the remote mapping fetch cannot run yet; flushPendingRefresh consumes it.
     */
    private boolean pendingRefresh;
    /**
     * Whenever this map is non-empty, resolveAdId and containsPosition read it instead of
     * localPositionMap.
     */
    private final Map<String, String> serverPositionMap = new HashMap<>();
    /**
     * Seeded from the saved map or from assets, and cleared once the server map has entries.
     */
    private final Map<String, String> localPositionMap = new HashMap<>();

    /**
     * Keyed by each slot's adType; getPositionConfig falls back to a default for keys not present.
     */
    private final Map<Integer, AdConfig2.AdSlotConfig> positionsByIndex = new HashMap<>();
    /**
     * -1 means never fetched and disables the poll in shouldLoadAd; 0 after a failed fetch
     * re-enables it once elapsed time since boot exceeds twelve hours; otherwise the
     * elapsedRealtime of the last apply.
     */
    private long lastFetchTime = -1L;

    /**
     * -1 means never loaded and refreshIfStale does nothing; 0 after a load error forces the next
     * refreshIfStale to request; a positive stamp triggers a request after twelve hours.
     */
    private long lastLoadTime = -1L;

    /**控制采样率*/
    public int sampleRate = 100;

    /**
     * Copied raw from the config; getRetryCount maps values below 1 to 3.
     */
    public int retryCount = 3;

    private boolean bidEnabled;


    private String traceId;
    /**
     * Parsed from the config's price strings; the getters fill in 1 while these are null.
     */
    private BigDecimal bidRatio;
    private BigDecimal minPrice;
    public List<String> blockedIds;

    // ===== 状态标志 =====
    private final AtomicBoolean loading = new AtomicBoolean(false);
    private final AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Read lazily from the ad source config; getBidTypeOrDefault falls back to 1.
     */
    private Integer bidType;
    private List<String> allowedPositionIds;

    /**
     * 请求当前配置
     */
    public void requestConfig() {
        // 如果正在加载，则忽略新请求
        if (loading.compareAndSet(false, true)) {
            // Only the caller that flips loading from false to true gets here. The flag is reset
            // only by onConfigLoaded or onConfigError, so until one of them runs, both later
            // requests and prefetchPosition are ignored.
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            ApiStrategyManager.getInstance().loadFromFile(
                    this::onConfigLoaded,
                    this::onConfigError
            );
        }
    }

    private boolean enableOverride;

    /**
     * The forced flag from enableForced wins outright; otherwise the cached config decides,
     * defaulting to false.
     */
    public boolean isOverrideEnabled() {
        if (enableOverride) {
            AdLogger.logInfo(
                EventReporter8.logTag,
                StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            return true;
        } else {
            AdConfig2 config = AdConfigCache.loadShowCountConfig();
            if (config != null && config.adReqFreqConfig != null) {
                return config.adReqFreqConfig.overrideEnabled;
            }
            return false;
        }
    }

    /**
     * 拉取远程 AdProdID 映射
     */
    private void fetchRemotePositions() {
        AdConfigManager2 manager = AdConfigManager2.getInstance(AdSdk.getApp());

        /**广告位id优化*/
        AdPositionConfig report = new AdPositionConfig();
        // Start of the timing report; end time and status are set in whichever callback runs.
        report.setStartTime(SystemClock.uptimeMillis());

        manager.loadAdProdIdMap(new BidCallback<List<AdProdID2PosAdIDBean>>() {
            @Override
            public void onSuccess(List<AdProdID2PosAdIDBean> beans) {
                // An empty result returns before any end time or report is recorded, and both maps
                // are left as they were.
                if (beans.isEmpty()) {
                    return;
                }

                /**广告位id优化*/
                report.setEndTime(SystemClock.uptimeMillis());
                report.setStatus(0);
                EventReporter8.noop(report);

                try {
                    // New entries are merged into the existing server map, which is not cleared
                    // first, so stale product IDs remain; for duplicate productIDs within the list
                    // the later bean wins.
                    cacheLock.writeLock().lock();
                    for (int i = 0; i < beans.size(); i++) {
                        AdProdID2PosAdIDBean bean = beans.get(i);
                        serverPositionMap.put(bean.productID, bean.positionId);
                    }

                    // After the first successful merge the local map is cleared and the server map
                    // is persisted, so the next start's initPositions seeds the local map from it.
                    if (!serverPositionMap.isEmpty()) {
                        localPositionMap.clear();
                        AdConfigCache.saveStringMap(serverPositionMap);
                    }
                } finally {
                    cacheLock.writeLock().unlock();
                }
            }

            @Override
            public void onFailure(String error) {
                /**广告位id优化*/
                report.setStatus(-1);
                // Status -1 marks failure in the report, against 0 on success.
                report.setEndTime(SystemClock.uptimeMillis());
                EventReporter8.noop(report);
            }
        });
    }

    /**
     * 从 assets 加载默认 AdProdID 映射
     */
    private void loadAssetPositions() {
        // A missing asset yields null and leaves the local map untouched.
        String content = ResourceUtils.readAssets2String(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (content == null) {
            return;
        }
        List<AdProdID2PosAdIDBean> beans = null;
        try {
            // A parse failure leaves beans null, so nothing is added.
            beans = JSON.parseArray(content, AdProdID2PosAdIDBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (beans != null) {
            try {
                // Runs on a TaskExecutor thread, so the write lock keeps it apart from readers in
                // resolveAdId and containsPosition.
                cacheLock.writeLock().lock();
                for (int i = 0; i < beans.size(); i++) {
                    AdProdID2PosAdIDBean bean = beans.get(i);
                    localPositionMap.put(bean.productID, bean.positionId);
                }
            } finally {
                cacheLock.writeLock().unlock();
            }
        }
    }

    /**
     * 初始化位置配置来源
     */
    private void initPositions() {
        // A non-empty saved map is copied synchronously; otherwise the bundled asset list is
        // loaded in the background, so lookups may briefly return the input ID unchanged.
        Map<String, String> cachedMap = AdConfigCache.loadStringMap();
        if (cachedMap == null || cachedMap.isEmpty()) {
            // 异步加载 assets 映射
            TaskExecutor.execute(this::loadAssetPositions);
        } else {
            localPositionMap.putAll(cachedMap);
        }
    }

    // ===== 配置回调 =====
    private void onConfigLoaded(ReportData config) {
        // The serialized config is only built when logging is enabled, which avoids serializing it
        // when nobody reads it.
        if (AdLogger.isEnabled()) {
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + AutoStrategyBuilder.serialize(config));
        }
        // Clearing loading first lets requestConfig run again; the stamp then starts the
        // twelve-hour window checked by refreshIfStale.
        loading.set(false);
        AdConfigCache.saveAdConfig(config);
        lastLoadTime = SystemClock.elapsedRealtime();
    }

    /**
     * Setting lastLoadTime to 0 makes the next refreshIfStale request again at once, unlike the
     * initial -1.
     */
    private void onConfigError(VolleyError error) {
        AdLogger.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage());
        loading.set(false);
        // 错误后允许重试
        lastLoadTime = 0;
    }

    /**
     * 配置过期时重新请求
     */
    private void refreshIfStale() {
        // Example: lastLoadTime 1,000 and now 43,201,001 gives 43,200,001 > 43,200,000, so a
        // request is made; with -1 neither branch holds and nothing happens.
        boolean shouldRefresh = (lastLoadTime == 0)
                || (lastLoadTime > 0
                && SystemClock.elapsedRealtime() - lastLoadTime > INTERVAL_MS);
        if (shouldRefresh) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            requestConfig();
        }
    }

    /**
     * 应用广告配置
     */
    private void applyConfig(AdConfig2 cfg) {
        // A null config resets only the block list and sample rate; the event below is still
        // posted, carrying null.
        if (cfg != null) {
            blockedIds = cfg.uploadMissPositionList;
            // A missing uploadRate means 100, so every key passes sampling because nextInt(100)
            // yields 0 to 99.
            sampleRate = cfg.uploadRate != null ? cfg.uploadRate : 100;

            if (cfg.adReqFreqConfig != null) {
                allowedPositionIds = cfg.adReqFreqConfig.allowedPositions;
                bidEnabled = cfg.adReqFreqConfig.bidEnabled;
                // Hands the frequency limits and fill settings to RiskCollectorHub each time a
                // config with adReqFreqConfig is applied.
                RiskCollectorHub.getInstance().dispatchTiming(cfg.adReqFreqConfig.freqTime, cfg.adReqFreqConfig.freqAdIdCeil,
                        cfg.adReqFreqConfig.fillSkipRate, cfg.adReqFreqConfig.fillAudienceList);
            }

            // Both prices share one try: if wiPrice fails, minPrice is not updated either; if only
            // faPrice fails, bidRatio is already updated.
            try {
                bidRatio = new BigDecimal(cfg.wiPrice);
                minPrice = new BigDecimal(cfg.faPrice);
            } catch (Exception e) { /* 忽略解析错误 */ }

            String adSourceIds = cfg.appSourceConfig;

            traceId = cfg.traceId;

            // Only a non-empty source ID string triggers saving it, clearing the old source
            // configs and reloading platforms; exceptions there are swallowed so the rest of
            // applyConfig still runs.
            if (!TextUtils.isEmpty(adSourceIds)) {
                AdConfigCache.saveAdSourceIds(adSourceIds);

                AdSourceConfigManager.clearConfigs();

                // 广告源配置变化后重新加载
                try {
                    AdPlatformManager.getInstance().loadFromConfigs();
                    // Runs after the platform reload so bidType is read from the newly loaded
                    // source configs.
                    loadBidTypeFromSdk();
                } catch (Exception e) {
                }
            }

            // Entries are only added or overwritten, never removed, so ad types missing from a new
            // config keep their earlier slot config.
            if (cfg.positionAdTypes != null && !cfg.positionAdTypes.isEmpty()) {
                for (AdConfig2.AdSlotConfig pos : cfg.positionAdTypes) {
                    positionsByIndex.put(pos.adType, pos);
                }
            }

            AdLoaderStates.setConfig(cfg);

            retryCount = cfg.retryCount;
        } else {
            blockedIds = new ArrayList<>();
            sampleRate = 100;
        }
        // Subscribers are notified on every apply, including the null fallback after a failed
        // fetch.
        EventBus.getDefault().post(new GlobalConfig2Event(cfg));
    }

    /**
     * bidType keeps its previous value when no source config is found.
     */
    private void loadBidTypeFromSdk() {
        AdSourceIDConfig adSourceConfig = AdSourceConfigManager.getInstance()
                .getConfig(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (adSourceConfig != null) {
            bidType = adSourceConfig.bidType;
        }
    }

    /**
     * 获取广告位置配置（按类型划分）
     */
    public AdConfig2.AdSlotConfig getPositionConfig(int pos) {
        return positionsByIndex.containsKey(pos)
                ? positionsByIndex.get(pos)
                : AdConfig2.AdSlotConfig.getDefault();
    }

    /**
     * 为指定广告位预加载广告配置
     * @param positionId 广告位ID
     */
    public synchronized void prefetchPosition(String positionId) {
        // Checks run in order: the excluded ID, an ID already prefetched, a load already in
        // flight, then no network. Only after all of them pass is a request made.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(positionId)) {
            return;
        }

        // 避免重复加载相同位置
        if (loadedKeys.contains(positionId)) {
            return;
        }

        // 检查是否正在加载中
        if (loading.get()) {
            return;
        }

        // 检查网络连接状态
        if (!DeviceUtils.isNetworkConnected(AdSdk.getApp())) {
            // 网络不可用
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // 记录加载意图并触发配置请求
        AdLogger.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId
                + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The ID is recorded before the request's outcome is known, so a failed load is not
        // retried for this position through this method.
        loadedKeys.add(positionId);
        requestConfig();
    }

    /**
     * 判断是否在采样率范围内
     */
    public boolean shouldLoadAd(String key) {
        // 触发过期轮询
        if (lastFetchTime >= 0
                && SystemClock.elapsedRealtime() - lastFetchTime > INTERVAL_MS) {
            // Skipped while lastFetchTime is -1; a fetch failure sets 0, which resumes polling
            // once the device has been up more than twelve hours.
            requestConfigFromServer();
        }
        refreshIfStale();
        // Keys in this list always pass, bypassing sampling.
        if (blockedIds != null && blockedIds.contains(key)) {
            AdLogger.logDebug(EventReporter8.logTag,
                    key + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        }

        // Example: with sampleRate 30, draws 0 to 29 pass, so about 30% of calls return true; 0
        // never passes and 100 or more always passes.
        int sampleVal = new Random().nextInt(100);
        AdLogger.logDebug(EventReporter8.logTag,
                key + StringDecoder.decode(new byte[]{}, new byte[]{}) + sampleRate);
        if (sampleVal < sampleRate) {
            AdLogger.logDebug(EventReporter8.logTag,
                    key + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        } else {
            AdLogger.logDebug(EventReporter8.logTag,
                    key + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
    }

    /**
     * 映射广告位 ID
     */
    public String resolveAdId(String posId) {
        // The server map is used if non-empty, else the local map. The input ID is returned when
        // it is absent or mapped to an empty string, so an unmapped "a" resolves to "a".
        cacheLock.readLock().lock();
        String adId = posId;
        try {
            Map<String, String> source = localPositionMap;
            if (serverPositionMap != null && !serverPositionMap.isEmpty()) {
                source = serverPositionMap;
            }
            if (source != null && source.containsKey(posId)) {
                final String id = source.get(posId);
                if (!TextUtils.isEmpty(id)) {
                    adId = id;
                }
            }
        } finally {
            cacheLock.readLock().unlock();
        }
        return adId;
    }

    /**
     * 判断是否包含已知位置
     */
    public boolean containsPosition(String posId) {
        // Uses the same map choice as resolveAdId, so the two agree on which IDs are known.
        cacheLock.readLock().lock();
        try {
            Map<String, String> source = localPositionMap;
            if (serverPositionMap != null && !serverPositionMap.isEmpty()) {
                source = serverPositionMap;
            }
            return source != null && source.containsKey(posId);
        } finally {
            cacheLock.readLock().unlock();
        }
    }

    /**
     * 刷新配置
     */
    public void refreshConfig() {
        // Outside debug mode, a cached config saved less than 30 minutes ago (1,800,000 ms of
        // wall-clock time) is applied without a network call; otherwise the server is asked.
        refreshing.set(true);

        // 尝试从缓存加载配置
        AdConfig2 cached = AdConfigCache.loadShowCountConfig();
        if (cached != null && !AdSdk.isDebug()) {
            long timeStamp = AdConfigCache.getTimestamp();
            if (timeStamp > 0
                    && System.currentTimeMillis() - timeStamp < 30 * 60 * 1000) {
                refreshing.set(false);
                applyConfig(cached);
                // Stamping here makes the twelve-hour poll in shouldLoadAd count from this cached
                // apply.
                lastFetchTime = SystemClock.elapsedRealtime();
                AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
        }

        refreshing.set(false);
        // 缓存为 null 或过期，走网络拉取
        requestConfigFromServer();
    }

    /**
     * 从服务器拉取配置
     */
    public void requestConfigFromServer() {
        // On success the result is applied, saved and stamped, and its stats settings are
        // forwarded. On failure the cached config, possibly null, is re-applied and lastFetchTime
        // is set to 0.
        AdConfigLoader loader = AdConfigLoader.getInstance(AdSdk.getApp());
        loader.fetch(new BidCallback<AdConfig2>() {
            @Override
            public void onSuccess(AdConfig2 result) {
                applyConfig(result);
                AdConfigCache.saveShowCountConfig(result);
                lastFetchTime = SystemClock.elapsedRealtime();

                if (result.adReqFreqConfig != null) {
                    String name = result.adReqFreqConfig.statsKey;
                    String data = result.adReqFreqConfig.statsValue;
                    String cron = result.adReqFreqConfig.statsInterval;
                    boolean enable = result.adReqFreqConfig.statsEnabled;
                    StatsReporter.report(name, data, cron, enable);
                }
            }

            @Override
            public void onFailure(String error) {
                AdConfig2 fallback = AdConfigCache.loadShowCountConfig();
                applyConfig(fallback);
                lastFetchTime = 0;
            }
        });
    }

    /**
     * 获取是否开启竞价请求
     */
    public boolean isBiddingEnabled() {
        // Reads the cache on each call, unlike isBidEnabled, which returns the value copied by the
        // last applyConfig.
        AdConfig2 cfg = AdConfigCache.loadShowCountConfig();
        if (cfg != null
                && cfg.adReqFreqConfig != null) {
            return cfg.adReqFreqConfig.biddingEnabled;
        }
        return false;
    }

    /**
     * 获取风险展示配置
     */
    public AdConfig2.RiskShowConfig getAdPolicy() {
        AdConfig2 cfg = AdConfigCache.loadShowCountConfig();
        return cfg != null ? cfg.riskShowConfig : null;
    }

    /** Most cached ads kept per bidding cache key: the global config's bidCacheLimit, 3 when it isn't set. */
    public int getCacheMaxSize() {
        AdConfig2 cfg = AdConfigCache.loadShowCountConfig();
        return cfg != null && cfg.bidCacheLimit > 0 ? cfg.bidCacheLimit : 3;
    }

    /**
     * 从配置中获取sessionKey信息
     */
    public String getSessionKey() {
        AdConfig2 cfg = AdConfigCache.loadShowCountConfig();
        // An empty string rather than null when nothing is cached.
        return cfg != null ? cfg.ksMediaId : "";
    }

    /** 从配置中获取自定义标签信息 */
    public String getCustomTag() {
        AdConfig2 cfg = AdConfigCache.loadShowCountConfig();
        return cfg != null ? cfg.ip : "";
    }

    public boolean isBidEnabled() {
        return bidEnabled;
    }

    /**
     * 启动配置管理
     */
    public void start() {
        // The order matters: source configs are initialized and the mapping seeded before any
        // remote fetch. The remote fetch runs on the main thread after 3 s only while the SDK is
        // enabled, initializing and not delayed; otherwise it is deferred to flushPendingRefresh.
        AdSourceConfigManager.init();
        initPositions();
        if (AdSdk.getConfig().isEnabled()) {
            boolean allowFetch = AdSdk.isInitializing() && !AdSdk.getConfig().isDelayed();
            if (allowFetch) {
                HandlerUtil.postToMainDelayed(this::fetchRemotePositions, 3000L);
            } else {
                pendingRefresh = true;
            }
        }
    }

    /**
     * 刷新 AdProdID 映射
     */
    public void flushPendingRefresh() {
        // The flag is cleared before posting, so repeated calls post at most one fetch per
        // deferral.
        if (pendingRefresh) {
            pendingRefresh = false;
            HandlerUtil.postToMainThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            fetchRemotePositions();
                        }
                    }
            );
        }
    }

    /**
     * 更新配置
     */
    public void scheduleRefresh() {
        // A request is skipped only when a config is cached, debug mode is off, and either a
        // matching manufacturer is in the 00:00 to 00:10 window or the stored last-load time is
        // under two hours (7,200,000 ms) old.
        boolean needFetch = true;

        if (AdConfigCache.hasAdConfig()) {
            if (AdSdk.isDebug()) {
                // 调试模式始终刷新
            } else {
                // 凌晨检测
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                if (DeviceInfo2.isManufacturerMatch() && hour == 0 && minute >= 0 && minute <= 10) {
                    AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Stamping lastLoadTime here makes refreshIfStale wait a full twelve hours
                    // before requesting.
                    lastLoadTime = SystemClock.elapsedRealtime();
                    needFetch = false;
                } else {
                    // 2 小时间隔检测
                    long lastLoad = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .decodeLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (lastLoad > 0
                            && System.currentTimeMillis() - lastLoad < 120 * 60 * 1000) {
                        AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        lastLoadTime = SystemClock.elapsedRealtime();
                        needFetch = false;
                    }
                }
            }
        }

        if (needFetch) {
            requestConfig();
        }
    }

    /**
     * 获取重试次数
     */
    public int getRetryCount() {
        // Example: a configured 0 or -2 becomes 3; 5 stays 5.
        return (retryCount < 1) ? 3 : retryCount;
    }

    public int getBidTypeOrDefault(){
        if(bidType == null){
            loadBidTypeFromSdk();
        }
        // If the lazy load still finds no source config, 1 is returned without storing it, so the
        // lookup is tried again on the next call.
        return bidType != null ? bidType : 1;
    }

    public BigDecimal getBidRatio() {
        if(bidRatio == null){
            // The default is stored, so later calls return the same value until applyConfig parses
            // a new one.
            bidRatio = BigDecimal.valueOf(1);
        }
        return bidRatio;
    }

    public BigDecimal getMinPrice() {
        if(minPrice == null){
            minPrice = BigDecimal.valueOf(1);
        }
        return minPrice;
    }

    public String getTraceId() {
        return traceId;
    }

    public void release() {

    }

    /**
     * Nothing in this class clears the flag, so once set, isOverrideEnabled returns true for the
     * rest of the process.
     */
    public void enableForced() {
        enableOverride = true;
    }
}
