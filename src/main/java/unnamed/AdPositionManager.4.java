package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPositionManager {
    // State bits checked against requestCount by isFlagSet
    private static final int FLAG_BIT_2 = 2;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_1 = 1;
    private static final int FLAG_BIT_512 = 512;
    private static final int FLAG_BIT_1024 = 1024;
    private static final int FLAG_BIT_256 = 256;
    @Deprecated
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});

    private Context context;
    private String logTag;
    private String extraInfo;

    private final String appId;
    private final String positionId;
    private final Handler mainHandler;
    private AdRecord2 adRecord;
    private AdLoaderChain adNode;
    private AdDisplayTask adListener;
    private AdLoadListener3 loadCallback;

    private final AtomicBoolean expired;
    private int adPositionType;
    private String adSourceKey;
    private boolean loading; // 是否加载中
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;

    private AdParams adCallback;
    private BidListener bidListener;
    private int requestCount = 0;
    private boolean hasShown;
    public String requestId;

    private List<LoadObserver> observers = new CopyOnWriteArrayList<>();
    private final Map<String, AdSlotConfig2> cacheMap = new ConcurrentHashMap<>();
    private AdLoader cachedLoader = null;
    private final AdLoadManager adManager;

    public static final class ControllerHandle {
        private final AdPositionManager outer;

        public ControllerHandle(AdPositionManager outer) {
            this.outer = outer;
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

        public void updateEcpm(double ecpm, String stgName, String posId) {
            AdPositionConfig data = outer.getSlotState(posId).getData();
            if (data != null) {
                data.setPredictEcpm(ecpm);
                data.setEcpmValue(ecpm);
                data.setPredictLabel(stgName);
                data.setStgLabel(stgName);
            }
        }
    }

    public static String getPositionId(AdPositionManager mgr) {
        return mgr.positionId;
    }

    public static Context getContext(AdPositionManager mgr) {
        return mgr.context;
    }

    public static boolean getActive(AdPositionManager mgr) {
        return mgr.loading;
    }

    public static Handler getMainHandler(AdPositionManager mgr) {
        return mgr.mainHandler;
    }

    public static AdLoadManager getScheduler(AdPositionManager mgr) {
        return mgr.adManager;
    }

    public static AdLoaderChain getAdNode(AdPositionManager mgr) {
        return mgr.adNode;
    }

    public static String getSlotKey(AdPositionManager mgr) {
        return mgr.appId;
    }

    public static void startLoad(AdPositionManager mgr) {
        mgr.finishShow();
    }

    public static void loadPosition(AdPositionManager mgr, String posId, PositionConfigBean cfg) {
        mgr.requestAd(posId, cfg);
    }

    private void reportAdRequest(PositionConfigBean cfg, int adPositionType) {
        AdPositionConfig payload = new AdPositionConfig();
        AdParams params = this.adCallback;
        if (params != null) {
            payload.setSlotId(params.getSlotId());
            payload.setPositionId(this.positionId);
            payload.setRequestSlotId(params.getSlotId());
            payload.setAdType(params.getAdType());
        }

        PositionConfigBean finalCfg = cfg != null ? cfg : AdConfigCache.getPositionConfig(this.positionId);
        if (finalCfg != null) {
            payload.setCpAdPosId(finalCfg.getCpAdPosId());
            payload.setVAdPosId(finalCfg.getVAdPosId());
            payload.setVadPosName(finalCfg.getVadPosName());
            payload.setAdPosName(finalCfg.getAdPosName());
            payload.setAdPositionType(finalCfg.getAdPositionType());
            payload.setAdPositionTypeName(finalCfg.getAdPositionTypeName());
            payload.setSourceTag(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            payload.setLoadIndex(String.valueOf(adPositionType));
            payload.setLoadType(StringDecoder.decode(new byte[]{}, new byte[]{}));
            payload.setStgId(finalCfg.getStgId());
            payload.setStgName(finalCfg.getStgName());
            payload.setCrowdId(finalCfg.getCrowdId());
            payload.setModuleId(finalCfg.getModuleId());
            payload.setModuleName(finalCfg.getModuleName());
            payload.setEcpmLimit(finalCfg.getEcpmLimit());
            payload.setAdSourceKey(this.adSourceKey);
        }

        EventReporter8.reportFailure(payload, getAdStats(), 701,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void retryLoad(PositionConfigBean cfg) {
        AdLoader node = this.cachedLoader;
        if (node == null || this.adNode == null) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + this.cachedLoader
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.adNode);
            return;
        }
        node.iIll(this.adNode);
        if (this.cachedLoader.Ilii() != null) {
            this.cachedLoader.lIII1i1(this.cachedLoader.Ilii().illll());
        } else {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private void reportLoadState(String posId) {
        AdLoaderChain node = this.adNode;
        boolean hasChain = node instanceof BaseAdLoaderChain;
        boolean hasLoader = false;
        boolean hasMulti = false;

        while (node != null) {
            if (node.countLoaders() < 2) {
                if (!hasLoader) {
                    hasLoader = true;
                }
            } else if (!hasMulti) {
                hasMulti = true;
            }
            if (hasLoader && hasMulti) {
                break;
            }
            node = node.getParent();
        }

        String loadMode;
        if (hasMulti) {
            loadMode = hasChain ? StringDecoder.decode(new byte[]{}, new byte[]{})
                    : StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            loadMode = hasChain ? StringDecoder.decode(new byte[]{}, new byte[]{})
                    : StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        getSlotState(posId).setTitle(loadMode);
    }

    private AdLoader pickHigherEcpm(AdLoader first, AdLoader second) {
        if (second == null) return first;
        if (first == null) return second;
        return first.iIllilll() >= second.iIllilll() ? first : second;
    }

    private void showAd(Activity activity, int adPositionType) {
        if (isDestroyed() || this.adNode == null) return;
        adManager.recordStage(this, positionId, adNode.getSlotKey());
        EventReporter8.sendPair(this.positionId, adNode.getSlotKey());
        this.adNode.showAd(activity, adPositionType);
    }

    private boolean isFlagSet(int flag) {
        return (requestCount & flag) == flag;
    }

    private void onLoadFinished(AdLoader loader) {
        this.adManager.onLoadComplete(this);
        if (this.expired.get()) {
            postEvent(new ResultHolder(500, StringDecoder.decode(new byte[]{},
                    new byte[]{})));
        }
    }

    private AdLoader selectLoader() {
        AdLoader[] pair = LoaderSelector.selectLoaderPair(this.positionId, this, null, true, false);
        AdLoader winner;
        if (pair != null && pair.length > 0) {
            winner = pair[0];
        } else {
            winner = null;
        }
        if (winner != null) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.Iiii1II1()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.iilIl1i()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.I1Il()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.I1l1Ii1I()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.iIllilll()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.Ilil()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.II1I1111()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.adSourceKey);
        }

        String posId = getPositionKey();
        AdLoader cached;
        AdLoader firstCached;
        if (posId != null) {
            firstCached = createLoader(posId, this.adSourceKey, 0);
            if (firstCached != null) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.Iiii1II1()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.iilIl1i()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.I1Il()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.I1l1Ii1I()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.iIllilll()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.Ilil()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.II1I1111()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.adSourceKey);
            }
            cached = createLoader(posId, this.adSourceKey, 1);
            if (cached != null) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.Iiii1II1()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.iilIl1i()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.I1Il()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.I1l1Ii1I()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.iIllilll()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.Ilil()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.II1I1111()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.adSourceKey);
            }
        } else {
            cached = null;
            firstCached = null;
        }
        if (cached == null || firstCached != null && firstCached.iIllilll() > cached.iIllilll()) {
            cached = firstCached;
        }
        // The cached loader wins unless the fresh one has a strictly higher ecpm
        return cached != null && (winner == null || !(winner.iIllilll() > cached.iIllilll())) ? cached : winner;
    }

    private void onResponseReceived() {
        AdLogger.logDebug(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (this.bidListener != null && this.bidListener.getResult() != null) {
            String slotId = EventReporter8.getVersion();
            this.getSlotState(slotId).setTimestamp(SystemClock.uptimeMillis());
            if (this.bidListener.getResult().isSuccess()) {
                (new AdLoadCallback(this, slotId)).onConfigReceived(this.bidListener.getResult());
            } else {
                (new AdLoadCallback(this, slotId)).onError(-1, this.bidListener.getResult().errorMsg);
            }
        } else if (this.adListener != null) {
            this.adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private void postEvent(ResultHolder holder) {
        HandlerUtil.postToMainThread(() -> dispatchEvent(holder));
    }

    private void dispatchEvent(ResultHolder holder) {
        this.adManager.onAdFailed(this, getActiveLoader(), holder);
    }

    private void applyAdState(AdPositionConfig payload, RequestInfo stats) {
        payload.setContentType(stats.getContentType());
        if (this.isEcpmRequired()) {
            payload.setState(3);
        } else if (this.hasFlag64()) {
            payload.setState(4);
        } else if (!this.isLoadRequested() && !this.hasFlag32()) {
            payload.setState(0);
        } else if (this.isNotifyPending()) {
            payload.setState(1);
        } else if (this.hasFlag512()) {
            payload.setState(2);
        } else if (this.hasFlag2048()) {
            payload.setState(2);
        } else {
            payload.setState(0);
        }
    }
}
