package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告请求, 输出广告数据
 */
public class AdPositionManager {

    @Deprecated
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final int DEFAULT_PRIORITY = 8;
    private static final int CACHE_CAPACITY = 128;

    private long loadStartTime;

    private int requestCount = 0;
    // 广告位
    private final String positionId;

    // 是否已经删除
    private final AtomicBoolean isDestroyed;

    private long lastLoadTime;

    // 上下文
    private Context context;

    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();

    private String adPositionTypeName;
    private int adPositionType;

    private String cacheKey;

    private boolean loading;

    private StringHolder adPositionInfo;

    private AdDisplayTask displayTask;

    private AdResultListener adListener;

    private final Handler mainHandler;
    private AdParams adCallback;
    private String logTag;
    private AdLoader adLoader;
    private final AdLoadManager adManager;
    private AdCache adCache;
    private boolean hasShown;
    private AdLoadListener3 loadCallback;

    private final AtomicBoolean expired;

    private final String appId;

    private boolean preloaded = false;

    public String requestId;

    // Status flag bits
    private static final int FLAG_DEFAULT = 1;
    private static final int FLAG_BIDDING = 2;
    private static final int FLAG_ECPM_PROVIDER = 4;
    private static final int FLAG_FILL_EMPTY = 16;
    private static final int FLAG_PENDING = 32;
    private static final int BUFFER_SIZE = 64;
    private static final int BUFFER_SIZE2 = 2048;
    private static final int FLAG_EXPIRE = 256;

    public volatile boolean adFailed;

    public void showPositionAd(Activity activity, int positionType) {
        if (isDestroyed2()) {
            return;
        }
        if (requestCount == 0) {
            return;
        }
        final PositionConfigBean positionConfig = AdConfigCache.getPositionConfig(positionId);
        if (positionConfig == null) {
            // Runs once the position config has been fetched
            loadCallback = new AdLoadListener3() {
                @Override
                public void onError(int code, String msg) {
                    if (getAdListener(AdPositionManager.this) != null) {
                        ResultHolder holder = new ResultHolder();
                        holder.setCode(code);
                        holder.setMessage(msg);
                        getAdListener(AdPositionManager.this).onAdError(holder);
                    }
                }

                @Override
                public void onConfigReceived(PositionConfigBean config) {
                    delegateShowAd(AdPositionManager.this, activity, positionType, config);
                }
            };
            if (loading) {
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + positionId);
                loadCallback.onError(701, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + positionId);
            }
            return;
        }
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{},
                new byte[]{}) + positionId);
        loadPositionAd(activity, positionType, positionConfig);
    }

    public AdParams getStrategy() {
        return adCallback;
    }

    public boolean isLoaded() {
        return hasShown;
    }

    public void dispatchEvent(String event) {
        AdCache cache = getAdCache();
        if (hasFlag64()) {
            LoaderCache.getLogger().dispatch(event, cache);
        } else if (isWaitingLoader()) {
            LoaderCache.getLogSink().dispatch(event, cache);
        } else {
            LoaderCache.getBasicTracker().dispatch(event, cache);
        }
    }

    public String getLoadCount() {
        return String.valueOf(adPositionType);
    }

    public AdCache getAdCache() {
        if (adCache != null) {
            return adCache;
        }
        if (hasFlag64()) {
            adCache = LoaderCache.createLogger(requestId);
        } else if (isWaitingLoader()) {
            adCache = LoaderCache.createSink(requestId);
        } else {
            adCache = LoaderCache.createTracker(requestId);
        }
        return adCache;
    }

    public void onResume() {
        resetRequestCount();
        addStatusFlag(512);
        addStatusFlag(FLAG_BIDDING);
        requestAd();
    }


    public boolean isDestroyed2() {
        return isDestroyed.get();
    }

    public void onPause() {
        resetRequestCount();
        addStatusFlag(FLAG_PENDING);
        requestAd();
    }

    public AdPositionManager(Context context, @NonNull StringHolder info, AdParams callback) {
        this(context, info, callback, null);

    }

    public AdPositionManager(Context context, @NonNull StringHolder info, AdParams callback, AdListener2 listener) {

        this.context = context;

        this.isDestroyed = new AtomicBoolean();

        this.mainHandler = new Handler(Looper.getMainLooper());

        if (AdConfigManager.getInstance().containsPosition(info.getValue())) {
            this.appId = info.getValue();
            this.positionId = AdConfigManager.getInstance().resolveAdId(appId);
        } else {
            this.appId = null;
            this.positionId = info.getValue();
        }
        this.adCallback = callback;
        this.bindListener(listener);

        this.adPositionInfo = info;
        this.logTag = StringDecoder.decode(new byte[]{},
                new byte[]{}) + positionId;
        expired = new AtomicBoolean(false);
        adManager = new AdLoadManager(positionId);

        adFailed = false;
    }


    public final static class ControllerHandle {
        private final AdPositionManager outer;

        public ControllerHandle(AdPositionManager outer) {
            this.outer = outer;
        }

        public boolean isReady() {
            return getActive(outer);
        }

        public void startLoading() {
            getScheduler(outer).markAutoStrategy();
        }

        public void stopLoading() {
            getScheduler(outer).markStrategyDefault();
        }

        public void addListener(AdMatcher.MatchResult matchResult) {
            getScheduler(outer).updateAdPosId(matchResult);
        }

        public void updateEcpm(double ecpm, String source, String tag) {
            AdSlotConfig2 slotState = outer.getSlotState(tag);
            AdPositionConfig config = slotState.getData();
            if (config != null) {
                config.setEcpm(ecpm);
                config.setRealEcpm(ecpm);
                config.setEcpmSource(source);
                config.setRealEcpmSource(source);
            }
        }
    }

    public static class AdLoadCallback implements AdLoadListener3 {

        private final String posId;
        private final AdPositionManager outer;

        public AdLoadCallback(AdPositionManager outer, String posId) {
            this.posId = posId;
            this.outer = outer;
        }

        private void failNotLoaded() {
            if (outer.isEcpmRequired()) {
                AdLogger.logInfo(getSceneKey(outer), StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                outer.handleLoadResult(posId);
            }
            if (getAdListener(outer) != null) {
                getAdListener(outer).onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{})
                        + getSlotKey(outer) + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + getPositionId(outer)
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        private void failWith(String message) {
            outer.appendLog(message);
            if (getAdListener(outer) != null) {
                getAdListener(outer).onAdFailed(message);
            }
        }

        private void failWithBean(PositionConfigBean config) {
            outer.appendLog(config.getAdPosName());
            if (getAdListener(outer) != null) {
                getAdListener(outer).onAdFailed(config.getAdPosName() + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        }

        @Override
        public void onError(final int code, final String message) {
            if (outer == null || outer.isDestroyed2()) {
                return;
            }
            if (getListener(outer) != null) {
                getListener(outer).onError(code, message);
            }
            long loadStartTime = outer.getSlotState(posId).getTimestamp();
            boolean skipError = code == -2;

            if (skipError) {
                AdLogger.logError(null, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                AdLogger.logError(null, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + getPositionId(outer)
                        + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + code + " " + message
                        + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logError(null, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                AdLogger.logError(null, getPositionId(outer) + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + code + " " + message);
            }
            long loadDuration = SystemClock.uptimeMillis() - loadStartTime;
            AdLogger.logInfo(null, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + getPositionId(outer)
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + loadDuration);

            final AdPositionConfig config = new AdPositionConfig();
            config.setManagerHash(outer.hashCode());
            config.setRequestKey(posId);
            config.setPositionId(getPositionId(outer));
            config.setStartTime(loadStartTime);
            if (outer.hasFlag64()) {
                config.setEndTime(getLoadTimeMillis(outer));
            } else {
                config.setEndTime(SystemClock.uptimeMillis());
            }
            if (outer.isEcpmRequired()) {
                config.setLoadMode(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (outer.hasFlag64()) {
                config.setLoadMode(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (outer.isWaitingLoader()) {
                config.setLoadMode(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (outer.isNotifyPending()) {
                config.setLoadMode(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (outer.hasFlag512()) {
                config.setLoadMode(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (outer.hasFlag2048()) {
                config.setLoadMode(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                config.setLoadMode(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            config.setErrorCode(code);
            config.setErrorMessage(message);

            config.setFlags(outer.getFlagBitsString());
            if (getRewardInfo(outer) != null) {
                config.setSceneId(getRewardInfo(outer).getSceneId());
            }
            AdStatsReporter.reportSkip(config);

            AdEventTracker.getInstance(getContext(outer)).reportAdShow(3, getPositionId(outer), "", "", message);
            HandlerUtil.postToMainThread(() -> failWith(message));

        }
    }
}
