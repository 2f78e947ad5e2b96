package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.blankj.utilcode.util.ToastUtils;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPositionManager {

    /**
     * 广告位管理器，负责广告的加载、展示与销毁。
     */

    private static final int BUFFER_SIZE2 = 2048;
    private final AdLoadManager adManager;
    private final String appId;
    private final String positionId;
    private AdDisplayTask adListener;
    private AdParams adCallback;
    private int adPositionType;
    private boolean adClosed;
    private String adPositionTypeName;
    private AdLoader adLoader;
    private AdLoaderChain adNode;
    private String adSourceKey;
    private String cacheKey;
    private final Map<String, AdSlotConfig2> cacheMap = new ConcurrentHashMap<>();
    private boolean getLoadCount = false;
    private Context context;
    private boolean loading;
    private AdLoader cachedLoader = null;
    private final AtomicBoolean isDestroyed = new AtomicBoolean();
    // 标志位，记录广告位的状态（位掩码）
    private int requestCount = 0;
    private StringHolder adPositionInfo;
    /**
     * 标志位常量
     */
    private static final int FLAG_PENDING = 1 << 5;
    private static final int FLAG_BIDDING = 1 << 1;
    private static final int FLAG_ECPM_PROVIDER = 1 << 2;
    private boolean hasShown;
    private final AtomicBoolean expired;

    @Deprecated
    public final static String LOG_TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private AdLoadListener3 loadCallback;
    public static long DEFAULT_TIMEOUT_MS = 5000;
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    private long expireTime;
    private long lastLoadTime;
    private long highEcpmStartTime;
    private AdCache adCache;
    private String logTag;
    private AdRecord2 config;

    /**
     * 对外暴露的广告位控制句柄
     */

    public static final class ControllerHandle {
        private final AdPositionManager outer;  // 捕获外部对象引用

        public ControllerHandle(AdPositionManager outer) {
            this.outer = outer;
        }

        public boolean isReady() {
            return outer.getActive(outer);
        }

        public void startLoading() {
            getScheduler(outer).markAutoStrategy();
        }

        public void stopLoading() {
            getScheduler(outer).markStrategyDefault();
        }

        public void addListener(RouteMatcher.MatchResult res) {
            getScheduler(outer).updateAdPosId(res);
        }

        public void updateEcpm(double ecpm, String positionId, String startType) {
            AdSlotConfig2 slotState = outer.getSlotState(startType);
            AdPositionConfig config = slotState.getData();
            if (config != null) {
                config.setEcpm(ecpm);
                config.setBidEcpm(ecpm);
                config.setPositionId(positionId);
                config.setSourcePositionId(positionId);
            }
        }

    }


    private void requestAd(String positionId, PositionConfigBean positionConfig) {
        if (positionConfig.getAdConfig() != null || positionConfig.isBidStrategy()) {
            if (adNode != null) {
                if (AdSdk.isDebug()) {
                    AdLoader current = getActiveLoader();
                    if (current != null && !current.i11Il() && !adClosed) {
                        AdLogger.logError(logTag, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
                adClosed = false;
                adNode.destroy();
            }
            long timestamp = SystemClock.uptimeMillis() - lastLoadTime;
            boolean isBidStrategy = isLoadRequested() || isEcpmRequired() || hasFlag32() || hasFlag64() || isWaitingLoader();
            AdLoadHelper.LoadParams params = new AdLoadHelper.LoadParams();
            params.sceneId = positionId;
            params.sceneName = appId;
            params.bidMode = isBidStrategy;
            params.context = context;
            params.positionInfo = this;
            params.positionConfig = positionConfig;
            params.listener = adPositionInfo;
            params.requestTime = timestamp;
            adNode = AdLoadHelper.loadAds(params);
        }
    }


    public static int setAdPositionType(AdPositionManager instance, int value) {
        return instance.adPositionType = value;
    }

    private void clearStatusFlag(final int flag) {
        requestCount &= ~flag;
    }

    private void loadPositionAd(Activity activity, int sceneId, PositionConfigBean config) {
        StringBuilder sb = new StringBuilder();
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(positionId)
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(adNode != null)
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{
                        }))
                        .append(loading)
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(this).toString());
        if (isDestroyed2() || requestCount == 0 || config == null) {
            return;
        }
        AdLoader currentLoader = getActiveLoader();
        if (loading && currentLoader != null) {
            getLoadCount = true;
            cachedLoader = currentLoader;
            loadWithActivity(activity, sceneId);
            return;
        }
        cacheKey = config.getVAdPosId();
        adPositionType = config.getAdPositionType();
        adPositionTypeName = config.getAdPositionTypeName();
        AdLoader selected = selectLoader();
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + selected);
        if (selected != null && !selected.i11Il() && !isEcpmBelowLimit(config, selected)) {
            String positionTypeName = StringDecoder.decode(new byte[]{}, new byte[]{});
            String separator = StringDecoder.decode(new byte[]{}, new byte[]{});
            String abiPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String adTypePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String sceneNamePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String adSceneKeyPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String isAwakeningPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String sceneKeyPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    positionTypeName + selected.Iiii1II1() + separator + selected.iilIl1i() +
                            abiPrefix + selected.I1Il() + adTypePrefix +
                            selected.I1l1Ii1I() + sceneNamePrefix +
                            selected.iIllilll() + adSceneKeyPrefix +
                            selected.Ilil() + isAwakeningPrefix +
                            selected.II1I1111() + sceneKeyPrefix +
                            adSourceKey);
            AdLoader finalLoader = selected;
            if (selected.I1l1Ii1I()) {
                AdLoader expressLoader = selected.IiiI1i(activity, this, adCallback, adSourceKey, adListener);
                if (expressLoader != null && adNode != null) {
                    expressLoader.iIll(adNode);
                }
                finalLoader = expressLoader;
            }
            if (finalLoader != null) {
                adManager.recordStage(this, positionId, adSourceKey);
                getLoadCount = true;
                cachedLoader = finalLoader;
                String slotKey = adNode != null ? adNode.getSlotKey() : getPlacementId();
                EventReporter8.sendPair(positionId, slotKey);
                finalLoader.l11liil(activity, sceneId, true);
                AdSlotConfig2 slotState = getSlotState(slotKey);
                if (slotState != null && slotState.isLoaded()) {
                    retryLoad(config);
                }
                return;
            }
        }
        reportAdRequest(config, sceneId);
        if (adListener != null) {
            ResultHolder result = new ResultHolder();
            result.setCode(701);
            result.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adListener.notifyLoadError(result);
        }
    }


    private void releaseLoader(AdLoader loader) {
        if (loader == null) {
            return;
        }
        loader.lilIlI11();
        loader.illIiI();
    }

    public static AdDisplayTask getAdListener(final AdPositionManager manager) {
        return manager.adListener;
    }

    public static void runInit(final AdPositionManager mgr) {
        mgr.resetState();
    }

    private void destroy() {
        AdLogger.logDebug(logTag, this + StringDecoder.decode(new byte[]{},
                new byte[]{}));
        isDestroyed.set(true);
        if (adListener != null) {
            adListener.setListener(null);
        }
        AdLoader loader = getActiveLoader();
        if (loader == null) {
            context = null;
            adCallback = null;
            return;
        }
        if (!AdRequestManager.getInstance().canLoad(this)) {
            AdLogger.logDebug(logTag, this + StringDecoder.decode(new byte[]{}, new byte[]{
            }));
        } else if (loader.i11Il()) {
            AdLogger.logDebug(logTag, this + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader);
            releaseLoader(loader);
        }
        context = null;
        adCallback = null;
    }

    public static AdLoadListener3 getListener(AdPositionManager manager) {
        return manager.loadCallback;
    }

    private void scheduleResultCheck() {
        HandlerUtil.postToMainThread(() -> dispatchResult());
    }

    private void dispatchResult() {
        if (highEcpmItem != null) {
            String version = EventReporter8.getVersion();
            getSlotState(version).setTimestamp(highEcpmStartTime);
            if (highEcpmItem.isSuccess()) {
                new AdLoadCallback(this, version).onConfigReceived(highEcpmItem);
            } else {
                new AdLoadCallback(this, version).onError(-1, highEcpmItem.errorMsg);
            }
        } else if (adListener != null) {
            adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public static AdLoader createLoader(final AdPositionManager manager, final PositionConfigBean config) {
        return manager.loadAdForPosition(config);
    }

    public static AdPositionManager copyWithContext(AdPositionManager manager) {
        Context context = manager.context;
        if (context == null) {
            context = AdSdk.getApp();
        }
        if (manager.adCallback != null) {
            manager.adCallback.reset();
        }
        return new AdPositionManager(context, manager.adPositionInfo, manager.adCallback);
    }

    private void addStatusFlag(int flag) {
        requestCount |= flag;
    }


    public static String setVAdPosId(AdPositionManager mgr, String vAdPosId) {
        return mgr.cacheKey = vAdPosId;
    }


    private void finishShow() {
        expired.compareAndSet(true, false);
        if (!loading) {
            AdRequestManager.getInstance().failRequest(this);
        }
    }
}
