package unnamed;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPositionManager {

    public static final class ControllerHandle {
        // Exposes selected operations of the outer manager
        private final AdPositionManager outer;

        public ControllerHandle(AdPositionManager outer) {
            this.outer = outer;
        }


        public boolean isReady() {
            return getActive(outer);
        }

        public void startLoading() {
            AdPositionManager.getScheduler(outer).markAutoStrategy();
        }

        public void stopLoading() {
            AdPositionManager.getScheduler(outer).markStrategyDefault();
        }

        public void addListener(RouteMatcher.MatchResult item) {
            AdPositionManager.getScheduler(outer).updateAdPosId(item);
        }

        public void updateEcpm(double l, String id, String s) {
            AdPositionConfig d = outer.getSlotState(s).getData();
            if (d != null) {
                d.setEcpm(l);
                d.setRank(l);
                d.setStgKey(id);
                d.setAdPosKey(id);
            }
        }
    }
    /**
     * 回调监听器
     */
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();

    private static final int FLAG_DEFAULT = 0b1;
    private static final int FLAG_BIDDING = 0b10;
    private static final int FLAG_ECPM_PROVIDER = 0b100;
    private static final int FLAG_8 = 8;
    private static final int FLAG_16 = 16;
    private static final int FLAG_128 = 128;
    private static final int FLAG_2048 = 2048;
    private static final int FLAG_BIDDING2 = FLAG_BIDDING << 8;
    private static final int FLAG_EXPIRE = FLAG_ECPM_PROVIDER << 6;
    private static final int FLAG_32 = FLAG_ECPM_PROVIDER << 3;
    private static final int FLAG_64 = FLAG_ECPM_PROVIDER << 4;
    private static final int FLAG_CACHED = FLAG_BIDDING2 << 1;

    @Deprecated
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static long timeoutMillis = 5000L;

    private int requestCount = 0;

    private AdDisplayTask adListener;

    private final AdScheduler adManager;
    private final AtomicBoolean isDestroyed = new AtomicBoolean();

    private boolean adClosed;

    private boolean loading;

    public String requestId;

    private AdRecord2 config;

    private AdLoaderChain adNode;
    private BidListener bidListener;

    private final AtomicBoolean expired;

    private StringBuilder logBuilder;

    private AdLoadListener3 loadCallback;

    public volatile boolean adFailed;

    private long loadStartTime;
    private long requestTime;
    private AdLoader currentLoader;
    private long loadEndTime;
    private long showTime;
    private String adPositionTypeName;
    private String positionName;
    private int loadState;
    private boolean hasShown;
    private AdTracker adTracker;
    private String cacheKey;
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    private final Map<String, SlotState> slotStates = new ConcurrentHashMap<>();
    private boolean started = false;
    private AdLoader cachedLoader = null;
    private Context context;
    private final Handler mainHandler;
    private final String sceneId;
    private final String positionId;
    private AdStrategy adCallback;
    private StringHolder positionInfo;
    private String logTag;

    public AdPositionManager(Context context, @NonNull StringHolder adPositionInfo) {
        this(context, adPositionInfo, null, null);
    }

    /**
     * 取消加载任务，并标记开始状态
     */
    private void cancelAndMarkLoading() {
        mainHandler.removeCallbacksAndMessages(null);
        expired.compareAndSet(true, false);
        loading = true;
    }

    /**
     * 为指定的广告位加载最合适的广告源
     */
    private AdLoader loadAdForPosition(PositionConfigBean config) {
        String currentId = getDisplayNameOrId();
        String requestKey = getRequestCountString();
        String countString = getLoadCount();

        AdLoader preloadAd = null;
        AdLoader directAd = null;
        AdLoader cacheAd = null;
        AdLoader bestChoice = null;
        // 是否开启策略
        boolean strategyEnabled = (getStrategy() != null && getStrategy().isStrategyOn());

        // 尝试获取预加载广告
        if (!strategyEnabled && PositionPreloader.getInstance().shouldLoadAd(positionId, config)) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            preloadAd = LoaderCache.getLogger().pollLoader(requestKey, false);
            if (preloadAd != null) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + preloadAd.getLoaderName());
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + preloadAd.getWeight());
            } else {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                PositionPreloader.getInstance().startPositionLoad(requestKey);
            }
        } else {
            AdLogger.logInfo(logTag, strategyEnabled ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 获取直接广告
        directAd = LoaderCache.getSystemClock().pickLoader(countString, getPositionId(), getDisplayName(), false);
        boolean shouldUseDirectOnly = LoaderCache.getSystemClock().hasLoaderFor(currentId, countString);

        if (directAd != null) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + directAd.getLoaderName());
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + directAd.getWeight());
        } else {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 获取缓存广告
        if (config.isEnableCache()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            cacheAd = LoaderCache.getBasicTracker().findCached(currentId);
            if (cacheAd != null) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + cacheAd.getLoaderName());
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + cacheAd.getWeight());
            } else {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 依次比较预加载、直接和缓存广告
        bestChoice = pickHigherEcpm(preloadAd, directAd);
        AdLoader selectedAd = pickHigherEcpm(cacheAd, bestChoice);

        if (preloadAd == null && cacheAd == null && !shouldUseDirectOnly) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            selectedAd = null;
        }

        if (selectedAd != null) {
            if (preloadAd != null && selectedAd != preloadAd) {
                preloadAd.getPositionConfig().setWeight(preloadAd.getWeight());
                preloadAd.getPositionConfig().setEcpmWeight(selectedAd.getWeight());
            }
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + selectedAd.getLoaderName());
            selectedAd.markReady();
            if (selectedAd.isBidLoader()) {
                requestId = requestKey;
            } else if (selectedAd.isCacheLoader()) {
                requestId = countString;
            } else {
                requestId = currentId;
            }
            return selectedAd;
        }
        return null;
    }

    private void resetRequestCount() {
        requestCount = 0;
    }

    public static String getSceneKey(AdPositionManager ii) {
        return ii.logTag;
    }

    /**
     * 记录广告加载成功事件
     */
    private void reportAdLoaded(PositionConfigBean config, AdLoader succeedLoader, String requestKey) {
        Session session = new Session();
        session.setSettings(this);
        session.setName(positionId);
        session.setError(adListener);
        session.setContext(context);
        session.setSource(adCallback);
        session.setTitle(config.getStgId());
        session.setPriority(config.getAdPositionType());
        session.setEtag(requestKey);
        session.setSize(succeedLoader.getFlagValue() == 0 ? 0 : 1);
        AdPositionManager succeedIi = succeedLoader.getOwner();
        if (succeedIi != null) {
            succeedIi.hasShown = true;
            if (!succeedIi.isEcpmRequired() && !succeedIi.hasFlag64()) {
                if (config.isLocalCacheConfig()) {
                    succeedLoader.getPositionConfig().setReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    succeedLoader.getPositionConfig().setReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            } else if (succeedIi.hasFlag64()) {
                succeedLoader.getPositionConfig().setModuleId(config.getModuleId());
                succeedLoader.getPositionConfig().setModuleName(config.getModuleName());
                succeedLoader.getPositionConfig().setAdPosName(config.getAdPosName());
                succeedLoader.getPositionConfig().setAdPositionType(config.getAdPositionType());
                succeedLoader.getPositionConfig().setAdPositionTypeName(config.getAdPositionTypeName());
            }
        }

        adNode = AdChainLoader.create(session, succeedLoader);
        hasShown = true;
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + succeedLoader.getStatsHolder().getSourceName());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + succeedLoader.getFlagValue());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + succeedLoader.getLoaderStatus());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}));
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + succeedLoader.getLoaderName());
        adManager.applyAutoStrategy(config);
        adNode.onRelease();
    }

    public static void bindLoaderToConfig(AdPositionManager ii, PositionConfigBean cfg, AdLoader loader) {
        ii.prepareLoader(cfg, loader);
    }

    public static String setPositionName(AdPositionManager ii, String name) {
        ii.adPositionTypeName = name;
        return name;
    }

    public static long getLoadTimeMillis(AdPositionManager ii) {
        return ii.loadStartTime;
    }

}
