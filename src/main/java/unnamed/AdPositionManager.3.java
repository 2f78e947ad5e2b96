package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPositionManager {

    private static final int FLAG_DEFAULT = 0x1;
    private static final int FLAG_BIDDING = 0x2;
    private static final int FLAG_ECPM_PROVIDER = 0x4;
    private static final int FLAG_FILL_EMPTY = 0x10;
    private static final int FLAG_PENDING = 0x20;
    private static final int FLAG_CACHED = 0x0400;
    private static final int FLAG_BIDDING2 = 0x0200;
    private static final int DEFAULT_PRIORITY = 8;
    private static final int CACHE_CAPACITY = 0x80;
    private static final int BUFFER_SIZE2 = 0x0800;
    private static final int BUFFER_SIZE = 0x40;
    @Deprecated
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static long DEFAULT_TIMEOUT_MS = 5000L;
    private final String appId;
    private final String positionId;
    private final AdLoadManager adManager;
    private final AtomicBoolean expired;
    private AdDisplayTask adListener;
    private AdParams adCallback;
    private Context context;
    private boolean loading;
    private String logTag;
    private String sessionId;
    private int adPositionType;
    private String adPositionTypeName;
    private boolean adClosed;
    private String vAdPosId;
    public String requestId;
    private AdLoaderChain adNode;
    private long loadStartTime;
    private long highEcpmStartTime;
    public volatile boolean adFailed;
    private long lastLoadTime;
    private AdLoader adLoader;
    private AdRecord2 config;
    private boolean requestPending = false;

    // Starts an ad request for this position, reusing a shared, cached or ready loader when possible.
    private void requestAd() {
        if (!AdSdk.isInitialized()) {
            if (adListener != null) {
                adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return;
        }
        if (isDestroyed2()) {
            AdLogger.logError(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }
        adFailed = false;
        requestPending = false;

        AdConfig2 adConfig = AdConfigCache.loadShowCountConfig();
        String defaultScene = null;
        List<String> blockedPositions = adConfig != null ? adConfig.blockedPositions : null;
        if (blockedPositions != null && blockedPositions.size() > 0 && blockedPositions.contains(positionId)) {
            StringDecoder.decode(new byte[]{},
                    new byte[]{});
            AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            if (adListener != null) {
                adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return;
        }

        adManager.reset();
        if (isPreloadMode()) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + positionId);
            AdPositionManager self = this;
            AdExecutor.getInstance().execute(() -> self.runPreloadLoad());
            return;
        }
        if (isSharedMode()) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + positionId);
            AdPositionManager self = this;
            AdExecutor.getInstance().execute(() -> self.runSharedLoad());
            return;
        }
        loadStartTime = SystemClock.uptimeMillis();
        PositionConfigBean bean = AdConfigCache.getPositionConfig(positionId);
        int strategy;
        if (bean != null) {
            strategy = bean.getBidStrategyType();
        } else {
            strategy = 0;
        }
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionName()
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + AdEventData.getStrategyName(strategy));
        String sessionId = AdSessionManager.newSessionId();
        this.sessionId = sessionId;
        if (isCacheLoadEnabled()) {
            AdPositionConfig positionConfig = new AdPositionConfig();
            positionConfig.setPositionId(positionId);
            positionConfig.setSessionId(sessionId);
            AdSessionManager.register(positionConfig);
            if (bean != null) {
                vAdPosId = bean.getVAdPosId();
                adPositionType = bean.getAdPositionType();
                adPositionTypeName = bean.getAdPositionTypeName();
                adManager.onLoadStart(bean, sessionId);
                requestId = getCacheKey();
                if (!TextUtils.isEmpty(vAdPosId)) {
                    if (SharedPositionRegistry.getInstance().register(vAdPosId, this)) {
                        AdLogger.logInfo(logTag, positionId + " " + vAdPosId
                                + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }
                    AdLogger.logInfo(logTag, positionId + " " + vAdPosId
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            if (!expired.compareAndSet(false, true)) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            if (!isForceReload()) {
                AdLoader loader = getCachedLoader();
                if (loader != null && !loader.isDestroyed() && !isLoaderInvalid(bean, loader)
                        && !AdLoaderUtils.isUsed(loader)) {
                    AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                    return;
                }
            }
            String scene = getAdParams() != null ? getAdParams().getScene() : defaultScene;
            adManager.updateScene(scene);
            if (bean != null) {
                vAdPosId = bean.getVAdPosId();
                adPositionType = bean.getAdPositionType();
                adPositionTypeName = bean.getAdPositionTypeName();
                AdLoader loader = findLoader(bean);
                if (loader != null && !isLoaderInvalid(bean, loader)) {
                    reportAdLoaded(bean, loader, sessionId);
                    if (!AdEventData.isSerialStrategy(strategy)) {
                        AdEventData eventData = AdEventData.newBuilder()
                                .setAppId(appId)
                                .setPositionId(positionId)
                                .setRequestId(sessionId)
                                .setBidPrice(getBidPrice())
                                .setLoadStage(getLoadStage())
                                .setBidStrategy(strategy)
                                .build();
                        AdBudgetManager2.getInstance(context).getPositionConfig(eventData);
                    }
                    return;
                }
            }
        }
        if (isLoaderReady() && bean != null) {
            vAdPosId = bean.getVAdPosId();
            adPositionType = bean.getAdPositionType();
            adPositionTypeName = bean.getAdPositionTypeName();
            requestId = getCacheKey();
            AdLoader adLoader = this.adLoader;
            if (adLoader != null) {
                prepareLoader(bean, adLoader);
                AdLogger.logInfo(logTag, positionId + " " + vAdPosId
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return;
        }
        if (isCacheAvailable() && bean != null) {
            vAdPosId = bean.getVAdPosId();
            String cacheKey = getCacheKey();
            AdLoader loader = AdLoaderCache.getInstance().getLoader(cacheKey);
            if (loader != null && !isLoaderInvalid(bean, loader)) {
                AdLogger.logDebug(logTag, positionId + " " + vAdPosId
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
                adManager.onCacheHit(bean);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                return;
            }
        }
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId
                + StringDecoder.decode(new byte[]{}, new byte[]{}));
        getSlotState(sessionId).setRequestTime(SystemClock.uptimeMillis());
        AdEventData eventData = AdEventData.newBuilder()
                .setAppId(appId)
                .setPositionId(positionId)
                .setRequestId(sessionId)
                .setBidPrice(getBidPrice())
                .setLoadStage(getLoadStage())
                .setBidStrategy(strategy)
                .setCallback(new AdLoadCallback(this, sessionId))
                .build();
        AdBudgetManager2.getInstance(context).getPositionConfig(eventData);
    }

    private void prepareLoader(PositionConfigBean config, AdLoader loader) {
        Session session = new Session();
        session.setSettings(this);
        session.setName(positionId);
        session.setError(adListener);
        session.setContext(context);
        session.setSource(adCallback);
        session.setTitle(config.getStgId());
        session.setPriority(config.getAdPositionType());
        session.setSize(loader.getStatus() == 0 ? 0 : 1);
        session.setEtag(loader.getPriorityValue());
        adNode = AdChainLoader.create(session, loader);
        appendLog(StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getAdInfo().getSourceName());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{})
                + loader.getStatus());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{})
                + loader.getShowCount());
        appendLog(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        appendLog(StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getLoaderName());
        adManager.applyConfig(config);
        adNode.onRelease();
    }

    public static void delegateShowAd(AdPositionManager manager, Activity activity,
                                      int dialogId, PositionConfigBean configBean) {
        manager.loadPositionAd(activity, dialogId, configBean);
    }

    public static AdParams getRewardInfo(AdPositionManager manager) {
        return manager.adCallback;
    }

    public static void delegateHandleEvent(AdPositionManager manager, ResultHolder result) {
        manager.postEvent(result);
    }

    public static boolean setLoading(AdPositionManager manager, boolean loading) {
        manager.loading = loading;
        return loading;
    }

    public static boolean setAdShown(AdPositionManager manager, boolean adShown) {
        manager.adClosed = adShown;
        return adShown;
    }

    public static void delegateApplyAd(AdPositionManager manager,
                                       PositionConfigBean config, AdLoader loader, String requestId) {
        manager.reportAdLoaded(config, loader, requestId);
    }

    public static final class ControllerHandle {
        private final AdPositionManager outer;

        public ControllerHandle(AdPositionManager manager) {
            this.outer = manager;
        }

        public boolean isReady() {
            return AdPositionManager.getActive(outer);
        }

        public void startLoading() {
            AdPositionManager.getScheduler(outer).markAutoStrategy();
        }

        public void stopLoading() {
            AdPositionManager.getScheduler(outer).markStrategyDefault();
        }

        public void addListener(RouteMatcher.MatchResult result) {
            AdPositionManager.getScheduler(outer).updateAdPosId(result);
        }

        public void updateEcpm(double ecpm, String ecpmText, String positionId) {
            AdPositionConfig adConfig = outer.getSlotState(positionId).getData();
            if (adConfig != null) {
                adConfig.setPredictEcpm(ecpm);
                adConfig.setEcpmRate(ecpm);
                adConfig.setEcpmText(ecpmText);
                adConfig.setPredictIdText(ecpmText);
            }
        }
    }
}
