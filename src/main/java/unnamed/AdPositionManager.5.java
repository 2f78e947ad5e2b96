package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告位管理类，负责管理广告的加载、展示和状态回调。
 */
public class AdPositionManager {

    // 广告请求状态标志位
    private static final int BUFFER_SIZE = 64;
    private static final int FLAG_PENDING = 32;
    private static final int BUFFER_SIZE2 = 2048;
    private static final int CACHE_CAPACITY = 128;
    private static final int FLAG_ECPM_SOURCE = 4;
    private static final int FLAG_DEFAULT = 1;
    private static final int FLAG_CACHED = 1024;
    private static final int DEFAULT_PRIORITY = 8;

    @Deprecated
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});

    public static long DEFAULT_TIMEOUT_MS = 5000L;

    private long loadStartTime;
    private long recordedTime;
    private AdLoaderCache adCache;
    private EcpmProvider ecpmProvider;
    // 广告加载链
    private AdLoaderChain adNode;
    // 广告实例
    private AdLoader adLoader;
    private StringBuilder logBuilder;
    private long highEcpmStartTime;
    // 广告显示监听器
    private AdDisplayTask adListener;
    // 关闭标识
    private boolean adClosed;
    private String adSourceKey;
    // 广告位类型
    private int adPositionType;
    private boolean loading;
    private BidListener bidListener;
    private LoadCallback loadCallback;
    public String requestId;
    private String cacheKey;
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    // 监听器
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();
    // 状态标志位的组合
    private int requestCount = 0;
    // 缓存
    private final Map<String, AdSlotConfig2> cacheMap = new ConcurrentHashMap<>();
    private boolean useFallback = false;
    private AdLoader cachedLoader = null;
    // 上下文
    private Context context;
    private final Handler handler;
    // 广告位ID
    private final String positionId;
    private AdParams adCallback;
    private AdRecord2 adRecord;
    // 日志标签
    private String logTag;
    private final AdScheduler scheduler;
    public volatile boolean adFailed;

    public static AdLoader adLoaderOf(AdPositionManager manager) {
        return manager.adLoader;
    }

    public static String adSourceKeyOf(AdPositionManager manager) {
        return manager.adSourceKey;
    }

    public static void dispatchLoadState(AdPositionManager manager, String state) {
        manager.reportLoadState(state);
    }

    private void postRefresh() {
        HandlerUtil.postToMainThread(() -> refresh());
    }

    public void startLoadingWith2() {
        resetRequestCount();
        addStatusFlag(2);
        requestAd();
    }

    public Double getEcpm() {
        EcpmProvider provider = ecpmProvider;
        if (provider == null) {
            return null;
        }
        return provider.getEcpm();
    }

    public void addListener(AdListener2 listener) {
        listeners.add(listener);
    }

    public void startLoadingWith128() {
        resetRequestCount();
        addStatusFlag(2);
        addStatusFlag(128);
        requestAd();
    }

    public boolean isReadyFor(String key) {
        return getSlotState(key).isEnabled();
    }

    public String getPositionId() {
        return positionId;
    }

    public String getLogTag() {
        return logTag;
    }

    public void startLoadingWith2048() {
        resetRequestCount();
        addStatusFlag(2048);
        addStatusFlag(2);
        requestAd();
    }

    /**
     * 启动广告加载
     */
    public void startLoading() {
        AdLogger.logDebug(logTag,
                this + StringDecoder.decode(new byte[]{},
                new byte[]{}));
        resetRequestCount();
        addStatusFlag(1);
        requestAd();
    }

    public boolean isEcpmBelowLimit(PositionConfigBean bean, AdLoader loader) {
        boolean belowLimit = false;
        if (loader != null && loader.isBidding()) {
            if (bean == null) {
                bean = PositionConfigCache.getConfig(positionId);
            }
            double limit = -1.0;
            if (bean != null) {
                limit = bean.getBidEcpmLimit();
            }
            AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                    new byte[]{}) + positionId + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + loader.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm()
                    + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + limit);
            if (loader.getEcpm() < limit) {
                belowLimit = true;
            }
        }
        return belowLimit;
    }

    public void startLoadingWith256() {
        resetRequestCount();
        addStatusFlag(256);
        addStatusFlag(2);
        requestAd();
    }

    public String appendLog(String line) {
        if (!AppEnv.isDebugMode()) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (logBuilder == null) {
            logBuilder = new StringBuilder("");
        }
        logBuilder.append(line);
        logBuilder.append("\n");
        return logBuilder.toString();
    }

    public boolean isLoadRequested() {
        return hasFlag(1);
    }

    public String getEffectiveSourceKey() {
        if (TextUtils.isEmpty(adSourceKey)) {
            return positionId;
        }
        return adSourceKey;
    }

    public AdLoader getFallbackAd() {
        return cachedLoader;
    }

    public AdLoader getActiveLoader() {
        AdLoader loader = adNode != null ? adNode.takeNextLoader() : null;
        if (loader != null) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderName() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceId() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPriority() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.isCached() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.isBidding() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderId() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + adNode.getStatus());
        }
        if (useFallback && (loader == null || loader.isUsed())) {
            loader = selectLoader();
        }
        return loader;
    }

    public String getFlagBitsString() {
        return Integer.toBinaryString(requestCount);
    }

    @Deprecated
    public void notifyScheduler() {
        if (AppEnv.isDebugMode()) {
            Toast.makeText(context,
                    StringDecoder.decode(new byte[]{},
                    new byte[]{}), Toast.LENGTH_SHORT).show();
        }
        AdScheduler scheduler = this.scheduler;
        AdParams adCallback = this.adCallback;
        scheduler.notifyCallback(adCallback != null ? adCallback.getExtra() : null);
    }

    public boolean hasFlag128() {
        return hasFlag(128);
    }

    public boolean hasReadyLoader() {
        return getActiveLoader() != null && getActiveLoader().isReady();
    }

    public void cacheLoader(String str, AdLoader loader) {
        getAdCache().putLoader(str, loader);
    }

    public boolean acceptLoader(AdLoader loader) {
        AdLoaderChain chain = adNode;
        if (chain != null) {
            return chain.isHead(loader);
        }
        return false;
    }

    public void bindListener(AdListener2 adDisplayListener) {
        adListener = new AdDisplayTask(adDisplayListener, listeners) {
            private void notifyManagerLoaded() {
                getScheduler(AdPositionManager.this).onAdLoaded(AdPositionManager.this, getActiveLoader());
            }

            @Override
            public void onAdLoaded() {
                AdLoader loader = getActiveLoader();
                AdLogger.logDebug(getSceneKey(AdPositionManager.this),
                        AdPositionManager.this + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + (loader != null ? loader.getLoadState() : -1));
                if (isEcpmBelowLimit(null, loader)) {
                    onAdFailed(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    return;
                }
                if (AdPositionManager.this.isLoadRequested()) {
                    AdEventLogger.logLoaderInfo(AdPositionManager.positionIdOf(AdPositionManager.this), getActiveLoader());
                }
                runInit(AdPositionManager.this);
                super.onAdLoaded();
                if (isCacheAllowed() && loader != null) {
                    if (!loader.isUsed() && !loader.isCached()) {
                        if (loader.getCacheType() != 0) {
                            if (isHighPriority()) {
                                LoaderCache.getLogger().record(requestId, loader);
                            } else {
                                LoaderCache.getBasicTracker().track(requestId, loader);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAdFailed(String s) {
                AdLogger.logDebug(getSceneKey(AdPositionManager.this),
                        AdPositionManager.this + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                if (AdPositionManager.this.isLoadRequested()) {
                    AdEventLogger.logPositionEvent(AdPositionManager.positionIdOf(AdPositionManager.this), s);
                }
                runInit(AdPositionManager.this);
                if (StringDecoder.decode(new byte[]{},
                        new byte[]{}).equals(s)) {
                    AdPositionManager.this.adFailed = true;
                }
                super.onAdFailed(s);
            }

            @Override
            public void onDisplay() {
                AdEventLogger.logEvent(positionIdOf(AdPositionManager.this));
                HandlerUtil.postToMainThread(() -> notifyManagerLoaded());
                super.onDisplay();
            }

            @Override
            public void onAdClosed() {
                setAdShown(AdPositionManager.this, true);
                super.onAdClosed();
            }

            @Override
            public void onFailure(ResultHolder o) {
                AdEventLogger.logAdResult(positionIdOf(AdPositionManager.this), o);
                delegateHandleEvent(AdPositionManager.this, o);
                super.onFailure(o);
            }
        };
    }

    public AdSlotConfig2 getSlotState(String key) {
        AdSlotConfig2 config;
        if (cacheMap.containsKey(key)) {
            config = cacheMap.get(key);
        } else {
            config = new AdSlotConfig2();
            config.setEnabled(AdConfigManager.getInstance().shouldLoadAd(positionId));
            cacheMap.put(key, config);
        }
        return config;
    }

    public void showWithCallback(Activity activity, AdParams callback) {
        startLoad(activity, -1, callback);
    }

    public void setHighEcpmItem(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config, long highEcpmStartTime, long loadStartTime) {
        resetRequestCount();
        addStatusFlag(64);
        this.highEcpmItem = config;
        this.highEcpmStartTime = highEcpmStartTime;
        this.loadStartTime = loadStartTime;
        requestAd();
    }

    public int getLoadStage() {
        if (isLoadingStageA()) {
            return 2;
        }
        if (isLoadingStageB()) {
            return 3;
        }
        if (isNotifyPending()) {
            return 4;
        }
        if (hasFlag512()) {
            return 5;
        }
        if (isWaitingLoader()) {
            return 6;
        }
        if (hasFlag2048()) {
            return 7;
        }
        return -1;
    }

    public void reloadActive() {
        onLoadFinished(getActiveLoader());
    }

    public void scheduleTask() {
        HandlerUtil.post(() -> runScheduledTask(), false);
    }

    public void startLoadingWith16() {
        addStatusFlag(16);
    }

    public boolean hasFlag16() {
        return hasFlag(16);
    }

    public long getLoadTime(String key) {
        return scheduler.getLoadTime(key);
    }

    public void notifyAdClosed() {
        AdDisplayTask listener = this.adListener;
        if (listener != null) {
            listener.onAdClosed();
        }
        AdLoader loader = getActiveLoader();
        if (loader != null && loader.isUsed()) {
            recycleLoader(loader);
        }
    }

    /**
     * 展示广告，可附带回调
     */
    public void startLoad(Activity activity, int pendingCount, AdParams callback) {
        if (callback != null) {
            this.adCallback = callback;
        }
        HandlerUtil.postToMainThread(() -> showAd(activity, pendingCount));
    }

    public boolean isWaitingLoader() {
        return hasFlag(1024);
    }

    public void setLoadParams(BidListener callback) {
        resetRequestCount();
        bidListener = callback;
        addStatusFlag(1024);
        requestAd();
    }

    public boolean isChainComplete() {
        AdLoaderChain node = adNode;
        if (node == null) {
            return true;
        }
        while (node != null) {
            if (!node.allFinished()) {
                return false;
            }
            node = node.getParent();
        }
        return true;
    }

    public String getAdPositionTypeString() {
        return String.valueOf(adPositionType);
    }

    public void setStateFlag(String key, boolean value) {
        getSlotState(key).getData().setFlag(value);
    }

    public String getSlotTag(String key) {
        return getSlotState(key).getTag();
    }

    public AdInfo getAdInfo() {
        AdLoader loader = getActiveLoader();
        if (loader != null) {
            return loader.getAdInfo();
        }
        return null;
    }

    public String getLog() {
        if (logBuilder == null) {
            logBuilder = new StringBuilder("");
        }
        return logBuilder.toString();
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public AdLoader createLoader(String loaderId, String sourceKey, int maxCacheSize) {
        return getAdCache().createLoader(loaderId, sourceKey, maxCacheSize);
    }

    public RequestInfo getLoadListener() {
        return adListener;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public boolean isSlotEnabled(String key) {
        return getSlotState(key).isActive();
    }

    public boolean hasFlag2() {
        return hasFlag(2);
    }

    public void applySlotStrategy(String key, SlotStrategy.Item item) {
        if (item == null) {
            return;
        }
        SlotData data = getSlotState(key).getData();
        if (data != null) {
            data.setType(item.type);
            data.setLevel(item.level);
            data.setGroup(item.group);
            data.setWeight(item.weight);
            data.setOrder(item.order);
            data.setBatchSize(2);
            if (data.getPresetBatchSize() > 0) {
                data.setBatchSize(data.getPresetBatchSize());
            } else {
                data.setBatchSize(2);
            }
            SlotRule.Range range = item.range;
            if (range != null) {
                data.setRuleId(range.getId());
                data.setRange(item.range.getMin(), item.range.getMax());
            }
        }
    }

    public boolean isNotifyPending() {
        return hasFlag(256);
    }

    public void setRetryLimit(String key, int limit) {
        getSlotState(key).setRetryLimit(limit);
    }

    public LoadStats getLoadStats() {
        return scheduler.getLoadStats();
    }

    public boolean isRetryScheduled() {
        return hasFlag(8);
    }

    public void incrementStateCount(String key) {
        AdSlotConfig2 config = getSlotState(key);
        // 状态计数+1
        config.setStateCount(config.getStateCount() + 1);
    }

    public int getChainLength() {
        AdLoaderChain chain = adNode;
        if (chain instanceof WrappedLoaderChain) {
            chain = ((WrappedLoaderChain) chain).getInnerChain();
        }
        int length = 0;
        while (chain != null) {
            chain = chain.getParent();
            length++;
        }
        return length;
    }

    public boolean isLoadingStageA() {
        return hasFlag(4);
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAdSourceKey() {
        return adSourceKey;
    }

    public void setEcpmProvider(EcpmProvider provider) {
        resetRequestCount();
        addStatusFlag(4);
        ecpmProvider = provider;
        requestAd();
    }

    public AdExtraInfo getAdExtra() {
        AdLoader loader = getActiveLoader();
        return loader != null ? loader.getAdExtra() : null;
    }

    /**
     * 展示广告，不附带回调
     */
    public void loadWithActivity(Activity activity, int pendingCount) {
        startLoad(activity, pendingCount, null);
    }

    public boolean isLoadingStageB() {
        return hasFlag(4);
    }
}
