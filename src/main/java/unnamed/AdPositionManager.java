/*
 * Drives one ad position from request to display. Each public entry method clears the status bits
 * in requestCount, sets the bits for its mode and calls requestAd. requestAd reuses an ad already
 * at hand (a shared request, a leftover loader, or a preloaded, eCPM or cached loader), or asks
 * AdConfigManager2 for the position config with an AdLoadCallback. That callback's onSuccess
 * builds report records, loads the loader chain into adNode through AdLoadHelper and arms a
 * timeout on mainHandler. Results return through the AdDisplayTask made in bindListener, which
 * checks the bid floor and caches fresh loaders. Showing runs through showPositionAd,
 * loadPositionAd and showAd on the main thread.
 */
package unnamed;

import org.json.JSONObject;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.annotation.NonNull;
import com.blankj.utilcode.util.ToastUtils;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Most of the state below is plain, unsynchronized fields. handleLoadResult is the only
 * synchronized method. Many steps are handed to the main thread with HandlerUtil, so a field read
 * in a posted lambda holds its value at run time, not at post time.
 */
public class AdPositionManager {

    /**
     * 对外暴露的广告位控制句柄
     */

    public static final class ControllerHandle {
        // Exposes selected operations of the outer manager
        private final AdPositionManager outer;

        /**
         * Holds the manager it forwards to; every operation below reads or writes that manager's
         * state, so a handle stays tied to the instance it was built with.
         */
        public ControllerHandle(AdPositionManager outer) {
            this.outer = outer;
        }


        /**
         * Returns the manager's loading flag. That flag is set when requestAd starts a fresh load
         * and cleared by AdLoadCallback, so true means a config request is in flight, not that an
         * ad is ready to show.
         */
        public boolean isReady() {
            return getActive(outer);
        }

        /**
         * Only changes the strategy mark on the shared AdLoadManager. No request is started here;
         * a later requestAd reads the effect through that scheduler.
         */
        public void startLoading() {
            AdPositionManager.getScheduler(outer).markAutoStrategy();
        }

        /**
         * Counterpart of startLoading: returns the scheduler's strategy mark to its default, again
         * without touching any request in flight.
         */
        public void stopLoading() {
            AdPositionManager.getScheduler(outer).markStrategyDefault();
        }

        /**
         * Despite its name, this registers no listener. It hands the match result to the
         * scheduler's updateAdPosId.
         */
        public void addListener(final RouteMatcher.MatchResult result) {
            AdPositionManager.getScheduler(outer).updateAdPosId(result);
        }

        /**
         * Writes the same value into both the eCPM and bid eCPM fields, and the same id into both
         * position id fields, of the slot keyed by startType.
         */
        public void updateEcpm(double ecpm, String positionId, String startType) {
            // getSlotState creates an empty slot state when the key is new. Such a slot has no
            // data yet, hence the null check, and the update is then silently skipped.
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
    /**
     * 回调监听器
     */
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();

    /**
     * Bit values used by the status flags: 1, 2 and 4 directly; FLAG_BIDDING2 = 2<<8 = 512;
     * FLAG_EXPIRE = 4<<6 = 256; FLAG_32 = 4<<3 = 32; FLAG_64 = 4<<4 = 64; FLAG_CACHED = 512<<1 =
     * 1024. The entry methods further down pass most of these same numbers as literals to
     * addStatusFlag and hasFlag.
     */
    private static final int FLAG_DEFAULT = 0b1;
    private static final int FLAG_BIDDING = 1 << 1;
    private static final int FLAG_ECPM_PROVIDER = 1 << 2;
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
    public static final String LOG_TAG = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    /**
     * Static and public, so any change applies to every manager in the process.
     */
    public static long timeoutMillis = 5000L;

    /**
     * Holds a set of status bits, not a count. resetRequestCount zeroes it, addStatusFlag ORs bits
     * in and hasFlag tests them. Zero means no entry method has run, which loadPositionAd and
     * showPositionAd treat as "nothing requested".
     */
    private int requestCount = 0;

    /**
     * The wrapper built by bindListener. Every success, failure, display and close callback for
     * this position passes through it before reaching the caller's listener.
     */
    private AdDisplayTask adListener;

    /**
     * The same AdLoadManager instance is also stored in scheduler and loadManager by the
     * constructor, so all three names share one state.
     */
    private final AdLoadManager adManager;
    /**
     * Once set by destroy it is never cleared here. requestAd, loadPositionAd, showAd,
     * showPositionAd and both AdLoadCallback methods return early when it is set.
     */
    private AtomicBoolean isDestroyed = new AtomicBoolean();

    /**
     * Set to true by the close callback through setAdShown. requestAd reads it in its debug check
     * and resets it before destroying the old chain.
     */
    private boolean adClosed;

    /**
     * True from cancelAndMarkLoading until AdLoadCallback.onSuccess or onError clears it.
     * showPositionAd and loadPositionAd change behaviour while it is set.
     */
    private boolean loading;

    /**
     * Cache key for loaders this position loads. It is chosen in loadAdForPosition, requestAd and
     * onSuccess, and read by onAdLoaded when a loader is stored, and by getAdCache when the cache
     * is first created.
     */
    public String requestId;

    /**
     * Head of the current loader chain. It is replaced by reportAdLoaded, prepareLoader and
     * requestAd(String, PositionConfigBean); it can be null before any load or when AdLoadHelper
     * returns null.
     */
    private AdLoaderChain adNode;
    private BidListener bidListener;

    /**
     * Set while a request is outstanding: requestAd sets it with a compare-and-set, and runInit,
     * finishShow and cancelAndMarkLoading clear it. onLoadFinished reports a failure if it is
     * still set.
     */
    private final AtomicBoolean expired;

    /**
     * Grows only in debug mode through appendLog; getLog returns its contents.
     */
    private StringBuilder logBuilder;

    /**
     * Installed by showPositionAd when the config is not cached yet. AdLoadCallback forwards its
     * onSuccess and onError to it, which lets a pending show continue once the config arrives.
     */
    private AdLoadListener3 loadCallback;

    /**
     * Volatile, so a write from the failure callback is seen by other threads. requestAd clears it
     * at the start of each request.
     */
    public volatile boolean adFailed;

    /**
     * Uptime at which requestAd began, or the value passed to setHighEcpmItem. For high-eCPM
     * loads, the AdLoadCallback reports use it as end time and request time.
     */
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
    /**
     * Result supplied by setHighEcpmItem. dispatchResult replays it instead of fetching the config
     * again.
     */
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    private final Map<String, AdSlotConfig2> slotStates = new ConcurrentHashMap<>();
    private boolean started = false;
    /**
     * Loader last handed out for display. getFallbackAd returns it, requestAd may reuse it, and
     * handleLoadResult may prefer it when it bids higher.
     */
    private AdLoader cachedLoader = null;
    private Context context;
    /**
     * Main-thread handler used only for the load timeout posted in onSuccess. cancelAndMarkLoading
     * removes whatever it holds.
     */
    private final Handler mainHandler;
    private String sceneId;
    private final String positionId;
    private AdParams adCallback;
    private StringHolder positionInfo;
    private String logTag;

    /**
     * Shorthand for a manager with no AdParams and no listener. bindListener still builds its
     * AdDisplayTask around the null listener.
     */
    public AdPositionManager(Context context, @NonNull StringHolder adPositionInfo) {
        this(context, adPositionInfo, null, null);
    }

    /**
     * 取消加载任务，并标记开始状态
     */
    private void cancelAndMarkLoading() {
        // Drops any timeout a previous onSuccess posted, so the old timer cannot run finishShow
        // against the new request.
        mainHandler.removeCallbacksAndMessages(null);
        // Clears the outstanding-request flag so that the compare-and-set from false to true in
        // requestAd can succeed for this request.
        expired.compareAndSet(true, false);
        loading = true;
    }

    /**
     * 为指定的广告位加载最合适的广告源
     */
    private AdLoader loadAdForPosition(PositionConfigBean config) {
        // Three lookup keys for the three caches. Example: with positionName "v1", requestId null
        // and adPositionType 3, currentId and requestKey are both "v1" and countString is "3".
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
            // The preload bid cache is searched only when the strategy is off and
            // PositionPreloader allows this position.
            preloadAd = LoaderCache.getPreloadBidCache().parseLoader5(requestKey, false);
            if (preloadAd != null) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + preloadAd.getLoaderName());
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + preloadAd.getWeight());
            } else {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // On a miss, a preload is started under requestKey. It is not awaited; it can only
                // help a later request.
                PositionPreloader.getInstance().startPositionLoad(requestKey);
            }
        } else {
            // Reached when the strategy is on or the preloader declines; only the log message
            // differs between the two cases.
            AdLogger.logInfo(logTag, strategyEnabled ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 获取直接广告
        directAd = LoaderCache.getEcpmCache().pollLoader(countString, getPositionId(), getDisplayName(), false);
        // Records whether the eCPM cache holds a loader for this position's name or id. Without
        // that, a direct ad found alone is discarded further down.
        boolean shouldUseDirectOnly = LoaderCache.getEcpmCache().hasLoader(countString, currentId, null);

        if (directAd != null) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + directAd.getLoaderName());
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + directAd.getWeight());
        } else {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 获取缓存广告
        if (config.isEnableCache()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The position cache is read only when the config enables caching; otherwise cacheAd
            // stays null.
            cacheAd = LoaderCache.getPositionCache().getDefaultLoader(currentId);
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
        // pickHigherEcpm keeps its first argument on a tie, so the preloaded ad beats the direct
        // ad at equal eCPM and the cached ad beats both. Example: preload 4.0, direct 4.0, cache
        // 4.0 gives the cached ad; cache 3.9 gives the preloaded ad.
        AdLoader selectedAd = pickHigherEcpm(cacheAd, bestChoice);

        // When only the direct ad was found and the eCPM cache reports no loader for this
        // position, nothing is selected and the caller goes on to a network request.
        if (preloadAd == null && cacheAd == null && !shouldUseDirectOnly) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            selectedAd = null;
        }

        if (selectedAd != null) {
            // A preloaded ad that lost keeps its own weight and the winner's weight in its report
            // info, so later reports can compare the two.
            if (preloadAd != null && selectedAd != preloadAd) {
                preloadAd.getReportInfo().setWeight(preloadAd.getWeight());
                preloadAd.getReportInfo().setEcpmWeight(selectedAd.getWeight());
            }
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + selectedAd.getLoaderName());
            // Marked before returning, so the same loader is flagged as handed out before
            // reportAdLoaded wraps it in a chain.
            selectedAd.markDispatched();
            // The request key follows the kind of loader chosen. A bidding loader uses requestKey,
            // a cached one the position type string, and any other the name or id, so a loader
            // caught later in onAdLoaded lands under a matching key.
            if (selectedAd.isBidding()) {
                requestId = requestKey;
            } else if (selectedAd.isCached()) {
                requestId = countString;
            } else {
                requestId = currentId;
            }
            return selectedAd;
        }
        return null;
    }

    /**
     * Clears every status bit. Each entry method calls this before adding its own bits, so modes
     * never carry over from an earlier request.
     */
    private void resetRequestCount() {
        requestCount = 0;
    }

    /**
     * Returns the log tag; it serves as the tag for the anonymous listener's log lines.
     */
    public static String getSceneKey(AdPositionManager ii) {
        return ii.logTag;
    }

    /**
     * 记录广告加载成功事件
     */
    private void reportAdLoaded(PositionConfigBean config, AdLoader succeedLoader, String requestKey) {
        // The session carries this manager, its listener, context and AdParams, plus the config's
        // strategy id and position type, into the chain built by AdChainLoader.create.
        Session session = new Session();
        session.setSettings(this);
        session.setName(positionId);
        session.setError(adListener);
        session.setContext(context);
        session.setSource(adCallback);
        session.setTitle(config.getStgId());
        session.setPriority(config.getAdPositionType());
        session.setEtag(requestKey);
        // Size is 0 for a loader with cache type 0 and 1 for any other cache type.
        session.setSize(succeedLoader.getCacheType() == 0 ? 0 : 1);
        // The loader may belong to a different manager, as with cached loaders. That manager is
        // marked shown as well as this one.
        AdPositionManager succeedIi = succeedLoader.getPositionManager();
        if (succeedIi != null) {
            succeedIi.hasShown = true;
            // For a plain load (neither eCPM-provider nor flag-64 mode) the reason depends only on
            // whether the config is a local cache config. In flag-64 mode the module and position
            // fields are copied from this config instead.
            if (!succeedIi.isEcpmRequired() && !succeedIi.hasFlag64()) {
                if (config.isLocalCacheConfig()) {
                    succeedLoader.getReportInfo().setReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    succeedLoader.getReportInfo().setReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            } else if (succeedIi.hasFlag64()) {
                succeedLoader.getReportInfo().setModuleId(config.getModuleId());
                succeedLoader.getReportInfo().setModuleName(config.getModuleName());
                succeedLoader.getReportInfo().setAdPosName(config.getAdPosName());
                succeedLoader.getReportInfo().setAdPositionType(config.getAdPositionType());
                succeedLoader.getReportInfo().setAdPositionTypeName(config.getAdPositionTypeName());
            }
        }

        // The new chain replaces adNode. The debug log lines that follow go to logBuilder only in
        // debug mode.
        adNode = AdChainLoader.create(session, succeedLoader);
        hasShown = true;
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + succeedLoader.getPlugin().getIdentifier());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + succeedLoader.getCacheType());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + succeedLoader.getStatus());
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}));
        appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + succeedLoader.getLoaderName());
        // The auto strategy is applied to the config before onRelease is called on the new chain.
        adManager.applyAutoStrategy(config);
        adNode.onRelease();
    }

    /**
     * Static entry used by AdLoadCallback.onSuccess for the retry-scheduled case; it wraps the
     * preset loader in a chain.
     */
    public static void bindLoaderToConfig(AdPositionManager ii, PositionConfigBean cfg, AdLoader loader) {
        ii.prepareLoader(cfg, loader);
    }

    /**
     * Writes adPositionTypeName, not positionName; onSuccess passes the config's type name here.
     */
    public static String setPositionName(AdPositionManager ii, String name) {
        ii.adPositionTypeName = name;
        return name;
    }

    /**
     * Returns loadStartTime. For flag-64 loads, AdLoadCallback uses this value as end time and
     * request time, and setHighEcpmItem supplies it.
     */
    public static long getLoadTimeMillis(AdPositionManager ii) {
        return ii.loadStartTime;
    }

    /**
     * 广告位管理器，负责广告的加载、展示与销毁。
     */

    private static final int BUFFER_SIZE2 = 2048;
    /**
     * Set only when AdConfigManager recognises the info value as a position key; otherwise null,
     * and positionId then takes the raw value.
     */
    private final String appId;
    private int adPositionType;
    private AdLoader adLoader;
    /**
     * Always the raw value from the StringHolder, whichever branch the constructor takes for
     * appId.
     */
    private final String adSourceKey;
    /**
     * Per-key slot state. getSlotState reads it and creates entries on demand with the config
     * manager's enabled flag.
     */
    private final Map<String, AdSlotConfig2> cacheMap = new ConcurrentHashMap<>();
    private boolean getLoadCount = false;
    private StringHolder adPositionInfo;
    /**
     * 标志位常量
     */
    private static final int FLAG_PENDING = 1 << 5;
    public static long DEFAULT_TIMEOUT_MS = 5000;
    /**
     * adCache is created once by getAdCache and then reused. Its kind is fixed by the flags set at
     * that first call.
     */
    private long expireTime;
    private long lastLoadTime;
    private long highEcpmStartTime;
    private AdCache adCache;


    /**
     * Builds a fresh loader chain, but only when the config has an ad config or a bid strategy;
     * otherwise adNode is left as it is. onSuccess checks adNode right after this call.
     */
    private void requestAd(String positionId, PositionConfigBean positionConfig) {
        if (positionConfig.getAdConfig() != null || positionConfig.isBidStrategy()) {
            // Any existing chain is destroyed before a new one is built, so only one chain per
            // manager is live.
            if (adNode != null) {
                // Debug-only check: an unshown loader in a chain that was never closed is logged
                // and a short toast is shown before the chain is destroyed.
                if (AdSdk.isDebug()) {
                    AdLoader current = getActiveLoader();
                    if (current != null && !current.isShown() && !adClosed) {
                        AdLogger.logError(logTag, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
                adClosed = false;
                adNode.destroy();
            }
            // Milliseconds since lastLoadTime on the uptime clock, passed on to the loader as
            // requestTime.
            long timestamp = SystemClock.uptimeMillis() - lastLoadTime;
            // Bid mode is on when any of bits 1, 4, 32, 64 or 1024 is set. Example: onPause sets
            // 32, so its load runs in bid mode; startLoadingWith2 sets only 2, so its load does
            // not.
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
            // The helper's result may be null; AdLoadCallback.onSuccess treats a null adNode as a
            // failed load.
            adNode = AdLoadHelper.loadAds(params);
        }
    }


    /**
     * Returns the stored value, so it can be used inside an expression.
     */
    public static int setAdPositionType(AdPositionManager instance, int value) {
        return instance.adPositionType = value;
    }

    /**
     * Clears only the given bits and leaves all others set.
     */
    private void clearStatusFlag(final int flag) {
        requestCount &= ~flag;
    }

    /**
     * Show path for an already known config. It reuses a live loader, or picks the best cached or
     * selected one and shows it; if neither works, it reports code 701 and fails through the
     * listener.
     */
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
        // Returns early after destroy, before any entry method has set a bit, or without a config.
        if (isDestroyed2() || requestCount == 0 || config == null) {
            return;
        }
        AdLoader currentLoader = getActiveLoader();
        // While a load is still running and the chain already has a loader, that loader is kept as
        // cachedLoader and shown through the posted showAd path.
        if (loading && currentLoader != null) {
            getLoadCount = true;
            cachedLoader = currentLoader;
            loadWithActivity(activity, sceneId);
            return;
        }
        // Position details are taken from the config before selectLoader, which reads this manager
        // when choosing.
        cacheKey = config.getVAdPosId();
        adPositionType = config.getAdPositionType();
        adPositionTypeName = config.getAdPositionTypeName();
        // selectLoader weighs the selector's winner against loaders from this position's cache.
        AdLoader selected = selectLoader();
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + selected);
        // An already-shown loader, or a bidding loader under the config's bid floor, is not shown;
        // the method then falls through to the failure report.
        if (selected != null && !selected.isShown() && !isEcpmBelowLimit(config, selected)) {
            String positionTypeName = StringDecoder.decode(new byte[]{}, new byte[]{});
            String separator = StringDecoder.decode(new byte[]{}, new byte[]{});
            String abiPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String adTypePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String sceneNamePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String adSceneKeyPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String isAwakeningPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String sceneKeyPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    positionTypeName + selected.getPositionId() + separator + selected.getSourceName() +
                            abiPrefix + selected.getAdType() + adTypePrefix +
                            selected.isCached() + sceneNamePrefix +
                            selected.getEcpm() + adSceneKeyPrefix +
                            selected.getSessionId() + isAwakeningPrefix +
                            selected.getCodeId() + sceneKeyPrefix +
                            adSourceKey);
            AdLoader finalLoader = selected;
            // A cached loader is copied for this activity, manager, callback and source key, then
            // bound to the current chain if there is one.
            if (selected.isCached()) {
                AdLoader expressLoader = selected.createCopy(activity, this, adCallback, adSourceKey, adListener);
                if (expressLoader != null && adNode != null) {
                    expressLoader.setChain(adNode);
                }
                finalLoader = expressLoader;
            }
            // createCopy can return null; in that case nothing is shown and the failure report
            // below runs.
            if (finalLoader != null) {
                adManager.recordStage(this, positionId, adSourceKey);
                getLoadCount = true;
                cachedLoader = finalLoader;
                // The slot key is the chain's key when a chain exists, else the placement id (the
                // source key).
                String slotKey = adNode != null ? adNode.getSlotKey() : getPlacementId();
                EventReporter8.sendPair(positionId, slotKey);
                finalLoader.show(activity, sceneId, true);
                // If that slot's load result was already handled, retryLoad rebinds the shown
                // loader to the chain.
                AdSlotConfig2 slotState = getSlotState(slotKey);
                if (slotState != null && slotState.isLoaded()) {
                    retryLoad(config);
                }
                return;
            }
        }
        // Reached when no usable loader was found. The failure is reported with the scene id
        // passed in, and the listener gets code 701.
        reportAdRequest(config, sceneId);
        if (adListener != null) {
            ResultHolder result = new ResultHolder();
            result.setCode(701);
            result.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adListener.onAdFailed(result);
        }
    }


    /**
     * Removal is signalled before destroy; a null loader is ignored.
     */
    public void releaseLoader(AdLoader loader) {
        if (loader == null) {
            return;
        }
        loader.onRemoved();
        loader.destroy();
    }

    public static AdDisplayTask getAdListener(final AdPositionManager manager) {
        return manager.adListener;
    }

    /**
     * Clears the outstanding-request flag. The listener's onAdLoaded and onAdFailed call this so
     * that onLoadFinished does not report a late failure.
     */
    public static void runInit(final AdPositionManager mgr) {
        mgr.expired.compareAndSet(true, false);
    }

    /**
     * After the flag is set, the listener's inner listener is detached and context and AdParams
     * are dropped on every path. The active loader is released only when the request manager
     * allows it and the loader has already been shown.
     */
    public void destroy() {
        AdLogger.logDebug(logTag, this + StringDecoder.decode(new byte[]{},
                new byte[]{}));
        isDestroyed.set(true);
        if (adListener != null) {
            adListener.setListener(null);
        }
        AdLoader loader = getActiveLoader();
        // Without an active loader there is nothing to release, only references to drop.
        if (loader == null) {
            context = null;
            adCallback = null;
            return;
        }
        // When the request manager refuses, or the loader is still unshown, the loader is left
        // alone and only a log line is written.
        if (!AdRequestManager.getInstance().canLoad(this)) {
            AdLogger.logDebug(logTag, this + StringDecoder.decode(new byte[]{}, new byte[]{
            }));
        } else if (loader.isShown()) {
            AdLogger.logDebug(logTag, this + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader);
            releaseLoader(loader);
        }
        context = null;
        adCallback = null;
    }

    public static AdLoadListener3 getListener(AdPositionManager manager) {
        return manager.loadCallback;
    }

    /**
     * Posts dispatchResult to the main thread instead of running it inline.
     */
    private void scheduleResultCheck() {
        HandlerUtil.postToMainThread(() -> dispatchResult());
    }

    /**
     * Replays the high-eCPM item set by setHighEcpmItem through a new AdLoadCallback keyed by
     * EventReporter8.getVersion(). The slot's timestamp is set to highEcpmStartTime so that
     * onError measures from it: start 1000 and uptime 1800 give a load duration of 800 ms.
     */
    private void dispatchResult() {
        if (highEcpmItem != null) {
            String version = EventReporter8.getVersion();
            getSlotState(version).setTimestamp(highEcpmStartTime);
            if (highEcpmItem.isSuccess()) {
                new AdLoadCallback(this, version).onSuccess(highEcpmItem);
            } else {
                new AdLoadCallback(this, version).onError(-1, highEcpmItem.errorMsg);
            }
        } else if (adListener != null) {
            adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Static entry used by AdLoadCallback.onSuccess to run the cache lookup of loadAdForPosition.
     */
    public static AdLoader createLoader(final AdPositionManager manager, final PositionConfigBean config) {
        return manager.loadAdForPosition(config);
    }

    /**
     * Builds a new manager with the same position info and AdParams. The AdParams extras are
     * cleared first, and the application context is used when this manager's context was dropped
     * by destroy.
     */
    public static AdPositionManager copyWithContext(AdPositionManager manager) {
        Context context = manager.context;
        if (context == null) {
            context = AdSdk.getApp();
        }
        if (manager.adCallback != null) {
            manager.adCallback.clearExtras();
        }
        return new AdPositionManager(context, manager.adPositionInfo, manager.adCallback);
    }

    /**
     * ORs bits in, so calling it twice with 2 and 128 leaves 130.
     */
    private void addStatusFlag(int flag) {
        requestCount |= flag;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /** Id of the position inside its ad pool (virtual position id), else the position id: the position cache's key. */
    public String getVAdPosId() {
        return TextUtils.isEmpty(vAdPosId) ? positionId : vAdPosId;
    }

    /** Key of this position in the bid (high-eCPM) cache: its position type, as the pools store under. */
    public String getBidPid() {
        return String.valueOf(adPositionType);
    }

    /** Key of this position in the eCPM cache: its position type, as the cache is stored and read under. */
    public String getEcpmPid() {
        return String.valueOf(adPositionType);
    }

    /** Key of this position in the bottom pool: its position type, the key the pool's loads are stored under. */
    public String getCachePositionId() {
        return String.valueOf(adPositionType);
    }

    /** The section key the eCPM cache matches cached ads against (the position's name, its virtual id). */
    public String getEcpmParam() {
        return getDisplayName();
    }

    /** The position's name, the virtual position id its config gave, else null. */
    public String getDisplayName() {
        return positionName;
    }

    public static String getDisplayName(AdPositionManager mgr) {
        return mgr.getDisplayName();
    }

    /** The position's name, or its id when it has none. */
    public String getDisplayNameOrId() {
        return TextUtils.isEmpty(positionName) ? positionId : positionName;
    }

    /** Key of this position's current request. */
    public String getRequestCountString() {
        return requestId != null ? requestId : getDisplayNameOrId();
    }

    /** The position loads against an eCPM provider (flag 4); a high-eCPM pool load (flag 64) is a mode of its own. */
    public boolean isEcpmRequired() {
        return hasFlag(FLAG_ECPM_PROVIDER);
    }

    /** The price this position asks of a bid: the bid limit of its high-eCPM config, else its eCPM. */
    public Double getBidPrice() {
        Double limit = getBidLimitEcpm();
        return limit != null ? limit : getEcpm();
    }

    /** Bid strategy type of this position's config (0 waterfall, 1 price floor, 2 sequential, 3 compete). */
    private int bidStrategyType() {
        PositionConfigBean bean = AdConfigCache.getPositionConfig(positionId);
        return bean != null ? bean.getBidStrategyType() : 0;
    }

    /**
     * Each of these four reads the config again; without a config the type counts as 0, so
     * isDirect is true and the other three are false.
     */
    public boolean isDirect() {
        return bidStrategyType() == 0;
    }

    public boolean isPriceBased() {
        return bidStrategyType() == 1;
    }

    public boolean isSequential() {
        return bidStrategyType() == 2;
    }

    public boolean isCompeteBased() {
        return bidStrategyType() == 3;
    }

    /** The bid price limit of the position's config, or null without one. */
    public Double getMaxPrice() {
        // A limit of 0 or below counts as none. Example: a config limit of 0 gives null, and 12.5
        // gives 12.5.
        PositionConfigBean bean = AdConfigCache.getPositionConfig(positionId);
        return bean != null && bean.getBidEcpmLimit() > 0 ? bean.getBidEcpmLimit() : null;
    }

    /** The eCPM floor of the position's config, or null without one. */
    public Double getMinPrice() {
        // Same rule as getMaxPrice, using the eCPM limit widened to double.
        PositionConfigBean bean = AdConfigCache.getPositionConfig(positionId);
        return bean != null && bean.getEcpmLimit() > 0 ? (double) bean.getEcpmLimit() : null;
    }

    /** True when every bit of {@code flag} is set among the status flags. */
    public boolean hasFlag(int flag) {
        // Example: bits 514 (512 + 2) with flag 512 give true, and with flag 4 give false.
        // hasFlag(0) is true for any bits.
        return (requestCount & flag) == flag;
    }


    /**
     * Sets both positionName and cacheKey, so getDisplayName and getCacheKey both return the new
     * id afterwards. The id is also the return value.
     */
    public static String setVAdPosId(AdPositionManager mgr, String vAdPosId) {
        mgr.positionName = vAdPosId;
        return mgr.cacheKey = vAdPosId;
    }


    /**
     * Run by the load timeout through startLoad(mgr). It clears the outstanding flag and, if no
     * load is running by then, tells the request manager this request failed.
     */
    private void finishShow() {
        expired.compareAndSet(true, false);
        if (!loading) {
            AdRequestManager.getInstance().failRequest(this);
        }
    }
    private static final int FLAG_FILL_EMPTY = 0x10;
    private static final int DEFAULT_PRIORITY = 8;
    private static final int CACHE_CAPACITY = 0x80;
    private static final int BUFFER_SIZE = 0x40;
    /**
     * Session id of the current request, made by AdSessionManager at each requestAd.
     */
    private String sessionId;
    private String vAdPosId;
    /**
     * Cleared at the start of each requestAd.
     */
    private boolean requestPending = false;

    // Starts an ad request for this position, reusing a shared, cached or ready loader when possible.
    private void requestAd() {
        // Checked first, so an uninitialised SDK fails the listener before any state is touched.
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

        // Positions listed as blocked in the show-count config fail at once, before any loader or
        // cache is consulted.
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

        // The scheduler is reset before any mode branch, so the flag-64 and flag-1024 paths also
        // start from a clean scheduler.
        adManager.reset();
        // In high-eCPM mode the result is already held in highEcpmItem, so it is replayed on the
        // main thread instead of loading.
        if (hasFlag64()) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + positionId);
            AdPositionManager self = this;
            HandlerUtil.postToMainThread(() -> self.dispatchResult());
            return;
        }
        // In flag-1024 mode the bid listener already holds the result; onResponseReceived replays
        // it on the main thread.
        if (isWaitingLoader()) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + positionId);
            AdPositionManager self = this;
            HandlerUtil.postToMainThread(() -> self.onResponseReceived());
            return;
        }
        // Past this point a real request starts: the old timeout is dropped, the expired flag
        // cleared and loading set.
        cancelAndMarkLoading();
        loadStartTime = SystemClock.uptimeMillis();
        // A missing config counts as strategy type 0 for the log line and the event data below.
        PositionConfigBean bean = AdConfigCache.getPositionConfig(positionId);
        int strategy;
        if (bean != null) {
            strategy = bean.getBidStrategyType();
        } else {
            strategy = 0;
        }
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionId()
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + AdEventData.typeName(strategy));
        // Each request gets a new session id. It is the key of the slot state and of the
        // AdLoadCallback made below.
        String sessionId = AdSessionManager.newSessionId();
        this.sessionId = sessionId;
        // getActive reads the loading flag, which cancelAndMarkLoading has just set.
        if (getActive(this)) {
            AdPositionConfig positionConfig = new AdPositionConfig();
            positionConfig.setPositionId(positionId);
            positionConfig.setSessionId(sessionId);
            AdSessionManager.register(positionConfig);
            if (bean != null) {
                vAdPosId = bean.getVAdPosId();
                positionName = vAdPosId;
                adPositionType = bean.getAdPositionType();
                adPositionTypeName = bean.getAdPositionTypeName();
                adManager.onLoadStart(bean, sessionId);
                requestId = getCacheKey();
                if (!TextUtils.isEmpty(vAdPosId)) {
                    // When the request manager accepts this manager under the virtual id, this
                    // request stops here and the outcome is left to that registration.
                    if (AdRequestManager.getInstance().registerRequest(vAdPosId, this)) {
                        AdLogger.logInfo(logTag, positionId + " " + vAdPosId
                                + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }
                    AdLogger.logInfo(logTag, positionId + " " + vAdPosId
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            // Guards against a second request slipping in: if another path set the flag after it
            // was cleared above, this one logs and gives up.
            if (!expired.compareAndSet(false, true)) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            // Without bit 2, a leftover loader that is alive, unused and not under the bid floor
            // counts as loaded at once, and no new load starts.
            if (!hasFlag2()) {
                AdLoader loader = getFallbackAd();
                if (loader != null && !loader.isDestroyed() && !isEcpmBelowLimit(bean, loader)
                        && !loader.isUsed()) {
                    AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                    return;
                }
            }
            String scene = getStrategy() != null ? getStrategy().getScene() : defaultScene;
            adManager.updateScene(scene);
            if (bean != null) {
                vAdPosId = bean.getVAdPosId();
                adPositionType = bean.getAdPositionType();
                adPositionTypeName = bean.getAdPositionTypeName();
                // Cache lookup: a preloaded, eCPM-cached or position-cached loader that passes the
                // floor is wrapped into the chain by reportAdLoaded.
                AdLoader loader = loadAdForPosition(bean);
                if (loader != null && !isEcpmBelowLimit(bean, loader)) {
                    reportAdLoaded(bean, loader, sessionId);
                    // For non-serial strategies, the config is still requested after a cache hit,
                    // but without a loader callback, so the result only informs the config
                    // manager.
                    if (!AdEventData.isSerialStrategy(strategy)) {
                        AdEventData eventData = AdEventData.newBuilder()
                                .withName(appId)
                                .withMessage(positionId)
                                .withTag(sessionId)
                                .withValue(getBidPrice())
                                .withPriority(getLoadStage())
                                .withState(strategy)
                                .build();
                        AdConfigManager2.getInstance(context).requestPositionConfig(eventData);
                    }
                    return;
                }
            }
        }
        // setSelectedLoader sets bit 8 together with the loader; that loader is wrapped into a
        // chain directly, skipping the config request.
        if (isRetryScheduled() && bean != null) {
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
        // With bit 512, a loader already in the position cache under the cache key ends the
        // request as loaded, as long as it passes the floor.
        if (hasFlag512() && bean != null) {
            vAdPosId = bean.getVAdPosId();
            String cacheKey = getCacheKey();
            AdLoader loader = LoaderCache.getPositionCache().peekLoader(cacheKey);
            if (loader != null && !isEcpmBelowLimit(bean, loader)) {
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
        // The slot keyed by this session records when the network request went out; onError later
        // measures its duration from that slot's timestamp.
        getSlotState(sessionId).setRequestTime(SystemClock.uptimeMillis());
        // The AdLoadCallback attached here receives the config; its onSuccess builds and loads the
        // chain and its onError reports the failure.
        AdEventData eventData = AdEventData.newBuilder()
                .withName(appId)
                .withMessage(positionId)
                .withTag(sessionId)
                .withValue(getBidPrice())
                .withPriority(getLoadStage())
                .withState(strategy)
                .withLoader(new AdLoadCallback(this, sessionId))
                .build();
        AdConfigManager2.getInstance(context).requestPositionConfig(eventData);
    }

    /**
     * Like reportAdLoaded, but for a loader given in advance. Session size follows the loader's
     * status (0 or not), the etag is its priority, and the config goes to applyConfig instead of
     * the auto strategy.
     */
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
        session.setEtag(String.valueOf(loader.getPriority()));
        adNode = AdChainLoader.create(session, loader);
        appendLog(StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getPlugin().getIdentifier());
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

    /**
     * Static entry used by the config callback from showPositionAd, so a show can continue once
     * the config arrives.
     */
    public static void delegateShowAd(AdPositionManager manager, Activity activity,
                                      int dialogId, PositionConfigBean configBean) {
        manager.loadPositionAd(activity, dialogId, configBean);
    }

    public static AdParams getRewardInfo(AdPositionManager manager) {
        return manager.adCallback;
    }

    /**
     * Posts the failure to the scheduler on the main thread through postEvent.
     */
    public static void delegateHandleEvent(AdPositionManager manager, ResultHolder result) {
        manager.postEvent(result);
    }

    /**
     * Returns the value written, so callers can use it inline.
     */
    public static boolean setLoading(AdPositionManager manager, boolean loading) {
        manager.loading = loading;
        return loading;
    }

    /**
     * Writes adClosed; the close callback passes true.
     */
    public static boolean setAdShown(AdPositionManager manager, boolean adShown) {
        manager.adClosed = adShown;
        return adShown;
    }

    public static void delegateApplyAd(AdPositionManager manager,
                                       PositionConfigBean config, AdLoader loader, String requestId) {
        manager.reportAdLoaded(config, loader, requestId);
    }
    // State bits checked against requestCount by isFlagSet
    private static final int FLAG_BIT_2 = 2;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_1 = 1;
    private static final int FLAG_BIT_512 = 512;
    private static final int FLAG_BIT_1024 = 1024;
    private static final int FLAG_BIT_256 = 256;
    private String extraInfo;
    private AdRecord2 adRecord;

    private List<LoadObserver> observers = new CopyOnWriteArrayList<>();

    public static String getPositionId(AdPositionManager mgr) {
        return mgr.positionId;
    }

    public static Context getContext(AdPositionManager mgr) {
        return mgr.context;
    }

    /**
     * Returns the loading flag, not any ad state.
     */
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

    /**
     * Returns appId, which is null when the constructor did not recognise the info value.
     */
    public static String getSlotKey(AdPositionManager mgr) {
        return mgr.appId;
    }

    /**
     * The task the load timeout runs; it calls finishShow.
     */
    public static void startLoad(AdPositionManager mgr) {
        mgr.finishShow();
    }

    /**
     * Static entry used by AdLoadCallback.onSuccess to build the chain from the fetched config.
     */
    public static void loadPosition(AdPositionManager mgr, String posId, PositionConfigBean cfg) {
        mgr.requestAd(posId, cfg);
    }

    /**
     * The second parameter shadows the field of the same name. loadPositionAd passes its scene id,
     * so the ad type and load index here carry that scene id, not the stored position type.
     */
    private void reportAdRequest(PositionConfigBean cfg, int adPositionType) {
        AdPositionConfig payload = new AdPositionConfig();
        AdParams params = this.adCallback;
        // Slot fields are filled only when AdParams were given.
        if (params != null) {
            payload.setSlotId(params.getSlotId());
            payload.setPositionId(this.positionId);
            payload.setRequestSlotId(params.getSlotId());
            payload.setAdType(adPositionType);
        }

        // Falls back to the cached config for this position when none is passed in.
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

        // Reported as a failure with code 701 together with the scheduler's load record.
        EventReporter8.reportFailure(payload, getLoadStats(), 701,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Needs both a cached loader and a live chain; otherwise it only logs. The config argument is
     * not read.
     */
    private void retryLoad(PositionConfigBean cfg) {
        AdLoader node = this.cachedLoader;
        if (node == null || this.adNode == null) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + this.cachedLoader
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.adNode);
            return;
        }
        node.setChain(this.adNode);
        // If the loader has a second loader, that one's eCPM becomes this loader's bid eCPM.
        if (this.cachedLoader.getSecondLoader() != null) {
            this.cachedLoader.setBidEcpm(this.cachedLoader.getSecondLoader().getEcpm());
        } else {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Walks from the head along getParent. It notes whether any node holds fewer than two loaders
     * and whether any holds two or more, stopping once both are seen.
     */
    private void reportLoadState(String posId) {
        AdLoaderChain node = this.adNode;
        boolean hasChain = node instanceof AdWaterfallManager;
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

        // One of four fixed labels, chosen by whether any node held several loaders and whether
        // the head is an AdWaterfallManager; it is stored as the slot's title, which getSlotTag
        // reads back.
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

    /**
     * Null-safe: a missing side loses, and on equal eCPM the first argument wins.
     */
    private AdLoader pickHigherEcpm(AdLoader first, AdLoader second) {
        if (second == null) return first;
        if (first == null) return second;
        return first.getEcpm() >= second.getEcpm() ? first : second;
    }

    /**
     * Scene id is passed as the second argument. Nothing happens after destroy or before a chain
     * exists.
     */
    private void showAd(Activity activity, int adPositionType) {
        if (isDestroyed2() || this.adNode == null) return;
        adManager.recordStage(this, positionId, adNode.getSlotKey());
        EventReporter8.sendPair(this.positionId, adNode.getSlotKey());
        this.adNode.showAd(activity, adPositionType);
    }

    /**
     * Same test as hasFlag: all bits of the mask must be set.
     */
    private boolean isFlagSet(int flag) {
        return (requestCount & flag) == flag;
    }

    /**
     * If the outstanding-request flag is still set after the scheduler hears of completion, no
     * load or fail callback cleared it, so a code 500 failure is posted.
     */
    private void onLoadFinished(AdLoader loader) {
        this.adManager.onLoadComplete(this);
        if (this.expired.get()) {
            postEvent(new ResultHolder(500, StringDecoder.decode(new byte[]{},
                    new byte[]{})));
        }
    }

    /**
     * Compares the selector's winner with the better of two loaders made from this position's
     * cache (with arguments 0 and 1).
     */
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
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.getPositionId()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.getSourceName()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.getAdType()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.isCached()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.getEcpm()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.getSessionId()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + winner.getCodeId()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.adSourceKey);
        }

        String posId = getPositionId();
        AdLoader cached;
        AdLoader firstCached;
        if (posId != null) {
            firstCached = createLoader(posId, this.adSourceKey, 0);
            if (firstCached != null) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.getPositionId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.getSourceName()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.getAdType()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.isCached()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.getEcpm()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.getSessionId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstCached.getCodeId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.adSourceKey);
            }
            cached = createLoader(posId, this.adSourceKey, 1);
            if (cached != null) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.getPositionId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.getSourceName()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.getAdType()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.isCached()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.getEcpm()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.getSessionId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cached.getCodeId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.adSourceKey);
            }
        } else {
            cached = null;
            firstCached = null;
        }
        // The size-0 loader replaces the size-1 one only when it has a strictly higher eCPM, or
        // when the size-1 one is missing. Example: 3.0 against 3.0 keeps the size-1 loader.
        if (cached == null || firstCached != null && firstCached.getEcpm() > cached.getEcpm()) {
            cached = firstCached;
        }
        // The cached loader wins unless the fresh one has a strictly higher ecpm
        return cached != null && (winner == null || !(winner.getEcpm() > cached.getEcpm())) ? cached : winner;
    }

    /**
     * Replays the bid listener's result through AdLoadCallback as success or error, keyed by
     * EventReporter8.getVersion(). Without a result the listener gets a failure.
     */
    private void onResponseReceived() {
        AdLogger.logDebug(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (this.bidListener != null && this.bidListener.getResult() != null) {
            String slotId = EventReporter8.getVersion();
            this.getSlotState(slotId).setTimestamp(SystemClock.uptimeMillis());
            if (this.bidListener.getResult().isSuccess()) {
                (new AdLoadCallback(this, slotId)).onSuccess(this.bidListener.getResult());
            } else {
                (new AdLoadCallback(this, slotId)).onError(-1, this.bidListener.getResult().errorMsg);
            }
        } else if (this.adListener != null) {
            this.adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Posted so that the scheduler sees the failure on the main thread.
     */
    private void postEvent(ResultHolder holder) {
        HandlerUtil.postToMainThread(() -> dispatchEvent(holder));
    }

    private void dispatchEvent(ResultHolder holder) {
        this.adManager.onAdFailed(this, getActiveLoader(), holder);
    }

    /**
     * Maps the mode bits to a state code: 3 for bit 4, 4 for bit 64, 0 when neither bit 1 nor bit
     * 32 is set, 1 for bit 256, 2 for 512 or 2048, else 0. Example: onResume sets 512 and 2 and
     * gets 0; resetFlagsAndState sets 512 and 32 and gets 2.
     */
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
    private static final int FLAG_ECPM_SOURCE = 4;
    private long recordedTime;
    private AdRecord2 ecpmProvider;
    /**
     * When true, getActiveLoader falls back to selectLoader if the chain has no unused loader.
     */
    private boolean useFallback = false;
    private final Handler handler;
    private final AdLoadManager scheduler;

    public static AdLoader adLoaderOf(AdPositionManager manager) {
        return manager.adLoader;
    }

    public static String adSourceKeyOf(AdPositionManager manager) {
        return manager.adSourceKey;
    }

    public static void dispatchLoadState(AdPositionManager manager, String state) {
        manager.reportLoadState(state);
    }

    /**
     * Posts startLoading, so the reload runs on the main thread.
     */
    private void postRefresh() {
        HandlerUtil.postToMainThread(() -> startLoading());
    }

    /**
     * Mode with bit 2 only: requestAd skips its leftover-loader check and runs without bid mode.
     */
    public void startLoadingWith2() {
        resetRequestCount();
        addStatusFlag(2);
        requestAd();
    }

    /**
     * Null unless setEcpmProvider supplied a record; getBidPrice falls back to this.
     */
    public Double getEcpm() {
        AdRecord2 provider = ecpmProvider;
        if (provider == null) {
            return null;
        }
        return provider.getWeight();
    }

    public void addListener(AdListener2 listener) {
        listeners.add(listener);
    }

    /**
     * Bits 2 and 128 together: 130.
     */
    public void startLoadingWith128() {
        resetRequestCount();
        addStatusFlag(2);
        addStatusFlag(128);
        requestAd();
    }

    /**
     * Reads the slot's enabled flag, creating the slot, with the config manager's value, if it is
     * new.
     */
    public boolean isReadyFor(String key) {
        return getSlotState(key).isEnabled();
    }

    public String getPositionId() {
        return positionId;
    }

    public String getLogTag() {
        return logTag;
    }

    /**
     * Bits 2048 and 2 together: 2050.
     */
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
        // Bit 1 marks the plain load request; it makes isLoadRequested true and turns on bid mode
        // in requestAd(String, PositionConfigBean).
        resetRequestCount();
        addStatusFlag(1);
        requestAd();
    }

    /**
     * Only bidding loaders are checked. Without any config the limit stays -1, so any non-negative
     * eCPM passes. Example: limit 10.0 and eCPM 8.5 give true; eCPM 10.0 gives false.
     */
    public boolean isEcpmBelowLimit(PositionConfigBean bean, AdLoader loader) {
        boolean belowLimit = false;
        if (loader != null && loader.isBidding()) {
            if (bean == null) {
                bean = AdConfigCache.getPositionConfig(positionId);
            }
            double limit = -1.0;
            if (bean != null) {
                limit = bean.getBidEcpmLimit();
            }
            AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                    new byte[]{}) + positionId + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + loader.getCodeId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm()
                    + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + limit);
            if (loader.getEcpm() < limit) {
                belowLimit = true;
            }
        }
        return belowLimit;
    }

    /**
     * Bits 256 and 2 together: 258, which makes isNotifyPending true and getLoadStage 4.
     */
    public void startLoadingWith256() {
        resetRequestCount();
        addStatusFlag(256);
        addStatusFlag(2);
        requestAd();
    }

    /**
     * Outside debug mode nothing is stored and a fixed string is returned. In debug mode each line
     * is appended with a newline and the whole log so far is returned.
     */
    public String appendLog(String line) {
        if (!DebugFlags.isDebug()) {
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

    /**
     * An empty or null source key falls back to the position id.
     */
    public String getEffectiveSourceKey() {
        if (TextUtils.isEmpty(adSourceKey)) {
            return positionId;
        }
        return adSourceKey;
    }

    /**
     * Returns cachedLoader, the loader last handed out by loadPositionAd, or null.
     */
    public AdLoader getFallbackAd() {
        return cachedLoader;
    }

    /**
     * Takes the chain's next loader on every call, so the result depends on how the chain hands
     * out loaders; callers that need one loader twice should keep the reference.
     */
    public AdLoader getActiveLoader() {
        AdLoader loader = adNode != null ? adNode.takeNextLoader() : null;
        if (loader != null) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderName() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getCodeId() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPriority() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.isCached() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.isBidding() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderId() +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + adNode.getState());
        }
        // Falls back to selectLoader only when useFallback is on and the chain gave no loader or a
        // used one.
        if (useFallback && (loader == null || loader.isUsed())) {
            loader = selectLoader();
        }
        return loader;
    }

    /**
     * Example: bits 514 give "1000000010". The AdLoadCallback reports carry this string.
     */
    public String getFlagBitsString() {
        return Integer.toBinaryString(requestCount);
    }

    /**
     * In debug mode a toast is shown first. The scheduler is then notified with the AdParams
     * extras, or null without AdParams.
     */
    @Deprecated
    public void notifyScheduler() {
        if (DebugFlags.isDebug()) {
            Toast.makeText(context,
                    StringDecoder.decode(new byte[]{},
                    new byte[]{}), Toast.LENGTH_SHORT).show();
        }
        AdLoadManager scheduler = this.scheduler;
        AdParams adCallback = this.adCallback;
        scheduler.notifyCallback(adCallback != null ? adCallback.getExtras() : null);
    }

    public boolean hasFlag128() {
        return hasFlag(128);
    }

    /**
     * Calls getActiveLoader twice, so the loader checked for readiness comes from a second request
     * to the chain.
     */
    public boolean hasReadyLoader() {
        return getActiveLoader() != null && getActiveLoader().isReady();
    }

    /**
     * Goes through getAdCache, so the cache kind is fixed by the flags of its first call.
     */
    public void cacheLoader(String str, AdLoader loader) {
        getAdCache().addLoader(str, loader);
    }

    /**
     * False without a chain; otherwise the chain decides whether the loader is its head.
     */
    public boolean acceptLoader(AdLoader loader) {
        AdLoaderChain chain = adNode;
        if (chain != null) {
            return chain.isHead(loader);
        }
        return false;
    }

    /**
     * Replaces any previous wrapper. The new one forwards to the given listener and the shared
     * listeners list, adding this manager's checks around each callback.
     */
    public void bindListener(AdListener2 adDisplayListener) {
        adListener = new AdDisplayTask(adDisplayListener, listeners) {
            // Posted from onDisplay so that the scheduler learns of the loaded ad on the main
            // thread.
            private void notifyManagerLoaded() {
                getScheduler(AdPositionManager.this).onAdLoaded(AdPositionManager.this, getActiveLoader());
            }

            @Override
            public void onAdLoaded() {
                AdLoader loader = getActiveLoader();
                AdLogger.logDebug(getSceneKey(AdPositionManager.this),
                        AdPositionManager.this + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + (loader != null ? loader.getStatus() : -1));
                // A bidding loader under the floor turns the load into a failure instead of a
                // success.
                if (isEcpmBelowLimit(null, loader)) {
                    onAdFailed(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    return;
                }
                if (AdPositionManager.this.isLoadRequested()) {
                    AdEventLogger.logLoaderInfo(AdPositionManager.getPositionId(AdPositionManager.this), getActiveLoader());
                }
                // Clears the outstanding flag before the caller is told, so a later onLoadFinished
                // does not post a failure.
                runInit(AdPositionManager.this);
                super.onAdLoaded();
                // A fresh loader is cached only when the config enables caching, it is unused, not
                // already a cached copy, and has a non-zero cache type. It goes to the preload bid
                // cache in flag-64 mode and to the position cache otherwise, keyed by requestId.
                if (isCacheAllowed() && loader != null) {
                    if (!loader.isUsed() && !loader.isCached()) {
                        if (loader.getCacheType() != 0) {
                            if (hasFlag64()) {
                                LoaderCache.getPreloadBidCache().putLoader3(requestId, loader);
                            } else {
                                LoaderCache.getPositionCache().putLoader(requestId, loader);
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
                    AdEventLogger.logPositionEvent(AdPositionManager.getPositionId(AdPositionManager.this), s);
                }
                // Failure also clears the outstanding flag; adFailed is set only for one fixed
                // message.
                runInit(AdPositionManager.this);
                if (StringDecoder.decode(new byte[]{},
                        new byte[]{}).equals(s)) {
                    AdPositionManager.this.adFailed = true;
                }
                super.onAdFailed(s);
            }

            @Override
            public void onDisplay() {
                AdEventLogger.logEvent(getPositionId(AdPositionManager.this));
                HandlerUtil.postToMainThread(() -> notifyManagerLoaded());
                super.onDisplay();
            }

            @Override
            public void onAdClosed() {
                // Marks the position as closed, which requestAd reads before destroying the chain.
                setAdShown(AdPositionManager.this, true);
                super.onAdClosed();
            }

            @Override
            public void onAdFailed(ResultHolder o) {
                AdEventLogger.logAdResult(getPositionId(AdPositionManager.this), o);
                // Posts the failure to the scheduler before the wrapped listener hears of it.
                delegateHandleEvent(AdPositionManager.this, o);
                super.onAdFailed(o);
            }
        };
    }

    /**
     * Creates a slot on first use of a key, enabled when the config manager says this position
     * should load, and keeps it for later calls.
     */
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

    /**
     * Scene id -1 means no scene was chosen; the callback replaces the stored AdParams.
     */
    public void showWithCallback(Activity activity, AdParams callback) {
        startLoad(activity, -1, callback);
    }

    /**
     * Mode with bit 64 only. The item and the two times are stored before requestAd, which then
     * replays the item through dispatchResult.
     */
    public void setHighEcpmItem(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config, long highEcpmStartTime, long loadStartTime) {
        resetRequestCount();
        addStatusFlag(64);
        this.highEcpmItem = config;
        this.highEcpmStartTime = highEcpmStartTime;
        this.loadStartTime = loadStartTime;
        requestAd();
    }

    /**
     * First match wins: 2 for bit 4, 3 for 64, 4 for 256, 5 for 512, 6 for 1024, 7 for 2048, else
     * -1. Example: resetShowFlags sets 256 and 32 and gives 4; startLoading sets 1 and gives -1.
     */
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

    /**
     * Takes a loader from the chain first, which may advance the chain, then runs the completion
     * check.
     */
    public void reloadActive() {
        onLoadFinished(getActiveLoader());
    }

    public void scheduleTask() {
        HandlerUtil.runOnMainThread(() -> startLoading(), false);
    }

    /**
     * Adds bit 16 to the current bits without resetting them and without starting a request.
     */
    public void startLoadingWith16() {
        addStatusFlag(16);
    }

    public boolean hasFlag16() {
        return hasFlag(16);
    }

    public long getLoadTime(String key) {
        return scheduler.getTimestamp(key);
    }

    /**
     * The listener hears of the close first; a loader already used is then released.
     */
    public void notifyAdClosed() {
        AdDisplayTask listener = this.adListener;
        if (listener != null) {
            listener.onAdClosed();
        }
        AdLoader loader = getActiveLoader();
        if (loader != null && loader.isUsed()) {
            releaseLoader(loader);
        }
    }

    /**
     * 展示广告，可附带回调
     */
    public void startLoad(Activity activity, int pendingCount, AdParams callback) {
        // A null callback keeps the AdParams set earlier.
        if (callback != null) {
            this.adCallback = callback;
        }
        // The show itself is posted to the main thread.
        HandlerUtil.postToMainThread(() -> showAd(activity, pendingCount));
    }

    public boolean isWaitingLoader() {
        return hasFlag(1024);
    }

    /**
     * Mode with bit 1024 only. requestAd then replays the bid listener's result through
     * onResponseReceived.
     */
    public void setLoadParams(BidListener callback) {
        resetRequestCount();
        bidListener = callback;
        addStatusFlag(1024);
        requestAd();
    }

    /**
     * True when there is no chain, or when every node up the parent links reports all loaders
     * finished.
     */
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

    /**
     * Writes into the slot's data, which getSlotState leaves unset for a new key.
     */
    public void setStateFlag(String key, boolean value) {
        getSlotState(key).getData().setFlag(value);
    }

    public String getSlotTag(String key) {
        return getSlotState(key).getTitle();
    }

    /**
     * Null when the chain gives no loader.
     */
    public PluginBase getAdInfo() {
        AdLoader loader = getActiveLoader();
        if (loader != null) {
            return loader.getPlugin();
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

    public AdDisplayTask getLoadListener() {
        return adListener;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public boolean isSlotEnabled(String key) {
        return getSlotState(key).isEnabled();
    }

    public boolean hasFlag2() {
        return hasFlag(2);
    }

    /**
     * A null item changes nothing, and neither does a slot without data.
     */
    public void applySlotStrategy(String key, SlotStrategy.Item item) {
        if (item == null) {
            return;
        }
        AdPositionConfig data = getSlotState(key).getData();
        if (data != null) {
            data.setType(item.type);
            data.setLevel(item.level);
            data.setGroup(item.group);
            data.setWeight(item.weight);
            data.setOrder(item.order);
            // Batch size is the preset when it is above 0, else 2. Example: preset 4 gives 4,
            // preset 0 gives 2.
            data.setBatchSize(2);
            if (data.getPresetBatchSize() > 0) {
                data.setBatchSize(data.getPresetBatchSize());
            } else {
                data.setBatchSize(2);
            }
            // Without a range, the rule id and bounds are left unchanged.
            SlotRule.Range range = item.range;
            if (range != null) {
                data.setRuleId(range.getId());
                data.setRange(item.range.getMin(), item.range.getMax());
            }
        }
    }

    /** A loaded ad of this position may be kept in a cache (the position's config enables its cache). */
    private boolean isCacheAllowed() {
        PositionConfigBean bean = AdConfigCache.getPositionConfig(positionId);
        return bean != null && bean.isEnableCache();
    }

    public boolean isNotifyPending() {
        return hasFlag(256);
    }

    public void setRetryLimit(String key, int limit) {
        getSlotState(key).setRetryLimit(limit);
    }

    public RequestInfo getLoadStats() {
        return scheduler.getRecord();
    }

    public boolean isRetryScheduled() {
        return hasFlag(8);
    }

    /**
     * Counter lives on the slot, so each key counts on its own.
     */
    public void incrementStateCount(String key) {
        AdSlotConfig2 config = getSlotState(key);
        // 状态计数+1
        config.setStateCount(config.getStateCount() + 1);
    }

    /**
     * A wrapped chain is measured from its inner chain. Example: a head whose parent has no parent
     * gives 2, and no chain gives 0. onSuccess multiplies the timeout by this length.
     */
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

    /**
     * Same bit as isEcpmRequired, bit 4.
     */
    public boolean isLoadingStageA() {
        return hasFlag(FLAG_ECPM_PROVIDER);
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAdSourceKey() {
        return adSourceKey;
    }

    /**
     * Mode with bit 4 only. The provider's weight becomes this position's eCPM, and its timestamp
     * later gives the winner's load time in handleLoadResult.
     */
    public void setEcpmProvider(AdRecord2 provider) {
        resetRequestCount();
        addStatusFlag(FLAG_ECPM_PROVIDER);
        ecpmProvider = provider;
        requestAd();
    }

    public JSONObject getAdExtra() {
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
        return hasFlag(64);
    }

    /**
     * Same AdLoadManager as adManager; handleLoadResult uses this name.
     */
    private final AdLoadManager loadManager;

    private boolean flag40OrExtra = false;

    /**
     * Null unless setHighEcpmItem supplied an item.
     */
    public Double getBidLimitEcpm() {
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item = this.highEcpmItem;
        if (item == null) {
            return null;
        }
        return item.bidLimitEcpm;
    }

    public boolean hasFlag32() {
        return hasFlag(32);
    }

    /**
     * Copies strategy, source, eCPM, weight and trace fields from the loader's report info into
     * the slot's data, when that slot has data.
     */
    public void applyLoaderInfo(String str, AdLoader adLoader) {
        AdSlotConfig2 state = this.getSlotState(str);
        AdPositionConfig data = adLoader.getReportInfo();
        AdPositionConfig data2 = state.getData();
        if (data2 != null) {
            data2.setStrategyId(data.getStrategyId());
            data2.setStrategyName(data.getStrategyName());
            data2.setSourceType(data.getSourceType());
            data2.setSourceId(data.getSourceId());
            data2.setEcpm(data.getEcpm());
            data2.setWeight(data.getWeight());
            data2.setTraceId(data.getTraceId());
        }
    }

    public String getPositionIndexText() {
        return String.valueOf(adPositionType);
    }

    /**
     * The slot's height field serves as its show count; incrementShowCount raises it by one.
     */
    public int getShowCount(String str) {
        return this.getSlotState(str).getHeight();
    }

    public void incrementShowCount(String str) {
        AdSlotConfig2 state = this.getSlotState(str);
        state.setHeight(state.getHeight() + 1);
    }

    public void showAd(Activity activity) {
        this.startLoad(activity, -1, null);
    }

    public boolean hasFlag512() {
        return hasFlag(512);
    }

    /**
     * False without an active chain. Because a null loader never counts as below the floor, an
     * active chain that yields no loader still gives true.
     */
    public boolean hasAvailableCachedAd() {
        AdLoaderChain loaderChain = this.adNode;
        if (loaderChain != null && loaderChain.isActive()) {
            return !this.isEcpmBelowLimit(null, this.getActiveLoader());
        }
        return false;
    }

    /**
     * Synchronized so that two results for one manager cannot both pass the loaded check. Only the
     * first call per key builds and sends the report; later calls only log.
     */
    public synchronized void handleLoadResult(String str) {
        AdSlotConfig2 state = this.getSlotState(str);
        boolean slotLoaded = state.isLoaded();
        int slotWidth = state.getWidth();
        int slotOrder = state.getOrder();
        int slotHeight = state.getHeight();
        String slotTitle = state.getTitle();
        AdPositionConfig cfg = state.getData();
        int retryCount = cfg.getRetryCount();
        boolean preloaded = cfg.isPreloaded();
        String extraInfo = cfg.getExtraInfo();

        // The load state is copied into the slot's config on every call, before the loaded check.
        cfg.setLoadState(this.loadManager.getLoadState());
        boolean shouldRetryLoad;

        if (!slotLoaded) {
            // not yet handled: pick the loader that won
            AdLoader best = this.getActiveLoader();
            long startTs = cfg.getStartTime();
            long uptimeMillis = SystemClock.uptimeMillis();

            // prefer the cached loader of this slot when it bids higher than the active one
            AdLoader cached = this.cachedLoader;
            // The cached loader replaces the active one only when it belongs to this slot key and
            // bids strictly higher, or when there is no active loader.
            if (cached != null && cached.getCacheKey().equals(str)
                    && (best == null || best.getEcpm() < this.cachedLoader.getEcpm())) {
                best = this.cachedLoader;
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.positionId,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + best.getCodeId());
            }

            if (best != null) {
                AdPositionConfig tmpCfg;

                // A cached loader from another key is reported through the slot's own config; its
                // winner fields are copied from that config itself.
                if (best.isCached() && !best.getCacheKey().equals(str)) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.positionId,
                            StringDecoder.decode(new byte[]{}, new byte[]{}));

                    // Winner fields are filled only in eCPM-provider mode; the load time is
                    // measured from the provider's timestamp.
                    if (this.isEcpmRequired()) {
                        cfg.setWinnerSourceId(cfg.getSourceId());
                        cfg.setWinnerSourceType(cfg.getSourceType());
                        cfg.setWinnerEcpm(cfg.getEcpm());
                        cfg.setWinnerAdType(cfg.getAdType());
                        cfg.setWinnerLoadTime(System.currentTimeMillis() - this.ecpmProvider.getTimestamp());
                    }
                    tmpCfg = cfg;
                } else {
                    // Otherwise the winner's own report info is used, and its source id is set to
                    // the loader's code id.
                    tmpCfg = best.getReportInfo();
                    tmpCfg.setSourceId(best.getCodeId());

                    if (this.isEcpmRequired()) {
                        tmpCfg.setWinnerSourceId(best.getCodeId());
                        tmpCfg.setWinnerSourceType(best.getPlugin().getIdentifier());
                        tmpCfg.setWinnerEcpm(best.getEcpm());
                        tmpCfg.setWinnerAdType(best.getReportInfo().getAdType());
                        tmpCfg.setWinnerLoadTime(best.getLoadedTime() - this.ecpmProvider.getTimestamp());
                    }
                }

                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.positionId,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + tmpCfg.getSourceId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + tmpCfg.getResourceId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + tmpCfg.getEcpm());

                // Sets the state code from the mode bits, as described at applyAdState.
                this.applyAdState(tmpCfg, this.getLoadStats());

                // The load scene follows the same order of mode bits as elsewhere; with none of
                // them set it stays unchanged.
                if (this.isEcpmRequired()) {
                    tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    tmpCfg.setRecordName(this.ecpmProvider.getName());
                    tmpCfg.setRecordTag(this.ecpmProvider.getTag());
                    tmpCfg.setRecordWeight(this.ecpmProvider.getWeight());
                    tmpCfg.setRecordLabel(this.ecpmProvider.getLabel());
                } else {
                    if (this.hasFlag64()) {
                        tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.isWaitingLoader()) {
                        tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.isNotifyPending()) {
                        tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.hasFlag512()) {
                        tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.hasFlag2048()) {
                        tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }

                if (best.getPlugin() != null) {
                    tmpCfg.setLoaderHash(best.getPlugin().hashCode());
                }

                // Slot values read at the top are copied into whichever config is reported, so
                // both branches carry the same slot details.
                tmpCfg.setPredictFlagB(cfg.getPredictFlagB());
                tmpCfg.setSlotWidth(slotWidth);
                tmpCfg.setSlotOrder(slotOrder);
                tmpCfg.setSlotHeight(slotHeight);
                tmpCfg.setSlotTitle(slotTitle);
                tmpCfg.setRetryCount(retryCount);
                tmpCfg.setPreloaded(preloaded);
                tmpCfg.setExtraInfo(extraInfo);

                long loadStartTime = state.getLoadStartTime();
                long endTs = uptimeMillis - loadStartTime;
                // If the captured uptime is not past the slot's start, the duration is measured
                // again with a fresh clock reading. Example: start 1000 and captured 1000 give 0,
                // so a new reading such as 1004 yields 4.
                if (endTs <= 0L) {
                    endTs = SystemClock.uptimeMillis() - loadStartTime;
                }
                this.loadManager.recordLoadDuration(endTs);

                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + tmpCfg.getSourceId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + endTs);
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));

                // Timing is reported before the slot is marked loaded.
                EventReporter8.reportTiming(tmpCfg, loadStartTime, uptimeMillis, endTs);
                state.setLoaded(true);
                // A visible slot is hidden and the scheduler is told to finish with the current
                // chain.
                if (state.isVisible()) {
                    state.setVisible(false);
                    this.loadManager.finishWith(this.adNode);
                }

                AdPositionConfig predCfg = best.getReportInfo();
                // The winning bid is recorded with the current wall-clock time.
                BidRecordCache.getInstance().recordBid(
                        true,
                        predCfg.getChannel(),
                        best.getSourceName(),
                        predCfg.getResourceId(),
                        best.getCodeId(),
                        best.getPositionId(),
                        predCfg.getWeight(),
                        predCfg.getSourceType(),
                        false,
                        System.currentTimeMillis()
                );

            } else {
                // no loader available: report the failed slot
                this.applyAdState(cfg, this.getLoadStats());

                if (this.isEcpmRequired()) {
                    cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    if (this.hasFlag64()) {
                        cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.isWaitingLoader()) {
                        cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.isNotifyPending()) {
                        cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.hasFlag512()) {
                        cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.hasFlag2048()) {
                        cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }

                // The manager's hash takes the place of the plugin hash used in the success
                // branch.
                cfg.setLoaderHash(this.hashCode());
                cfg.setSlotWidth(slotWidth);
                cfg.setSlotOrder(slotOrder);
                cfg.setSlotHeight(slotHeight);
                cfg.setSlotTitle(slotTitle);
                cfg.setEndTime(SystemClock.uptimeMillis());

                // This branch measures from the slot config's start time and reports the config's
                // own load duration.
                EventReporter8.reportTiming(cfg, startTs, uptimeMillis, cfg.getLoadDuration());
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + this.positionId
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cfg.getLoadDuration());
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.loadManager.recordLoadDuration(cfg.getLoadDuration());

                state.setLoaded(true);
                if (state.isVisible()) {
                    state.setVisible(false);
                    this.loadManager.finishWith(this.adNode);
                }
            }

            shouldRetryLoad = true;
        } else {
            // already loaded
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.positionId,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            shouldRetryLoad = false;
        }

        // Binds the ad cache to the pool chosen by the mode bits, under requestId; this runs on
        // every call, even when the slot was already handled.
        this.dispatchEvent(this.requestId);
        // A retry follows only the first result per key.
        if (shouldRetryLoad) {
            this.retryLoad(null);
        }
    }

    /**
     * Bits 512 and 32 together: 544, giving state code 2 and load stage 5.
     */
    public void resetFlagsAndState() {
        this.resetRequestCount();
        this.addStatusFlag(512);
        this.addStatusFlag(32);
        this.requestAd();
    }

    public AdLoaderChain getCurrentAdState() {
        return this.adNode;
    }

    public String getPlacementId() {
        return this.adSourceKey;
    }

    /**
     * Mode with bit 8 only. The stored loader is wrapped into a chain once requestAd or onSuccess
     * reaches the retry-scheduled branch.
     */
    public void setSelectedLoader(AdLoader adLoader) {
        this.resetRequestCount();
        this.addStatusFlag(8);
        this.adLoader = adLoader;
        this.requestAd();
    }

    public boolean hasFlag64() {
        return hasFlag(64);
    }

    /**
     * Bits 256 and 32 together: 288, giving state code 1 and load stage 4.
     */
    public void resetShowFlags() {
        this.resetRequestCount();
        this.addStatusFlag(256);
        this.addStatusFlag(32);
        this.requestAd();
    }

    /**
     * Collects one candidate from each cache and returns the one LoaderComparator sorts first.
     * Empty lookups still add a slot to the list.
     */
    public AdLoader selectBestLoader(boolean includeSecondaryFilter, boolean useTieBreaker) {
        String nameOrId = this.getDisplayNameOrId();
        String requestCountText = this.getRequestCountString();
        String loadCount = this.getLoadCount();
        String idx = this.getPositionIndexText();

        List<AdLoader> list = new ArrayList<AdLoader>();

        if (includeSecondaryFilter) {
            list.add(LoaderCache.getPreloadBidCache().parseLoader5(requestCountText, useTieBreaker));
        }

        // The eCPM and position cache candidates are always added, so the list has at least two
        // entries and get(0) always finds an element.
        list.add(LoaderCache.getEcpmCache().pollLoader(loadCount, this.getPositionId(), this.getDisplayName(), useTieBreaker));
        list.add(LoaderCache.getPositionCache().createLoader(nameOrId, useTieBreaker));

        // an extra pool takes part only when enabled for this position
        PositionConfigBean positionConfigBean = AdConfigCache.getPositionConfig(this.positionId);
        // The bottom pool takes part only when BottomAdPoolManager accepts this position and
        // config.
        if (BottomAdPoolManager.getInstance().checkAdPosition(this.positionId, positionConfigBean)) {
            list.add(LoaderCache.getBottomPoolCache().peekLoader(idx));
        }

        Collections.sort(list, new LoaderComparator());
        return list.get(0);
    }

    public boolean hasFlag2048() {
        return hasFlag(2048);
    }

    private AdDisplayTask displayTask;

    private boolean preloaded = false;

    /**
     * Stops after destroy or when no entry method has set a bit.
     */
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
                        getAdListener(AdPositionManager.this).onAdFailed(holder);
                    }
                }

                @Override
                public void onSuccess(PositionConfigBean config) {
                    delegateShowAd(AdPositionManager.this, activity, positionType, config);
                }
            };
            // Without a running load no config will arrive, so the show fails at once with code
            // 701. Otherwise it waits for AdLoadCallback to forward the config to loadCallback.
            if (!loading) {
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
        // The config is already cached, so the show goes straight to loadPositionAd.
        loadPositionAd(activity, positionType, positionConfig);
    }

    /**
     * Returns the stored AdParams; requestAd and loadAdForPosition read the strategy switch and
     * scene from them.
     */
    public AdParams getStrategy() {
        return adCallback;
    }

    /**
     * True once reportAdLoaded has run on this manager or picked a loader it owns.
     */
    public boolean isLoaded() {
        return hasShown;
    }

    /**
     * Same order of mode bits as getAdCache: 64 picks the preload bid cache, 1024 the bottom pool,
     * and anything else the position cache.
     */
    public void dispatchEvent(String event) {
        AdCache cache = getAdCache();
        if (hasFlag64()) {
            LoaderCache.getPreloadBidCache().bindConfigProvider(event, cache);
        } else if (isWaitingLoader()) {
            LoaderCache.getBottomPoolCache().bindConfigProvider(event, cache);
        } else {
            LoaderCache.getPositionCache().bindConfigProvider(event, cache);
        }
    }

    public String getLoadCount() {
        return String.valueOf(adPositionType);
    }

    /**
     * Made once and kept. A manager that first reaches this in flag-64 mode keeps a preload bid
     * cache even after later requests change the bits.
     */
    public AdCache getAdCache() {
        if (adCache != null) {
            return adCache;
        }
        if (hasFlag64()) {
            adCache = LoaderCache.createPreloadBidCache(requestId);
        } else if (isWaitingLoader()) {
            adCache = LoaderCache.createBottomPoolCache(requestId);
        } else {
            adCache = LoaderCache.createPositionCache(requestId);
        }
        return adCache;
    }

    /**
     * Bits 512 and 2 together: 514. The leftover-loader check is skipped and the position cache is
     * tried under the cache key.
     */
    public void onResume() {
        resetRequestCount();
        addStatusFlag(512);
        addStatusFlag(FLAG_BIDDING);
        requestAd();
    }


    public boolean isDestroyed2() {
        return isDestroyed.get();
    }

    /**
     * Bit 32 only, which turns on bid mode in requestAd(String, PositionConfigBean).
     */
    public void onPause() {
        resetRequestCount();
        addStatusFlag(FLAG_PENDING);
        requestAd();
    }

    public AdPositionManager(Context context, @NonNull StringHolder info, AdParams callback) {
        this(context, info, callback, null);

    }

    /**
     * Resolves the position first, then builds the listener wrapper, then the log tag and the
     * single AdLoadManager, which also serves as scheduler and loadManager.
     */
    public AdPositionManager(Context context, @NonNull StringHolder info, AdParams callback, AdListener2 listener) {

        this.context = context;

        this.isDestroyed = new AtomicBoolean();

        this.mainHandler = new Handler(Looper.getMainLooper());

        // A recognised key is kept as appId and mapped to its ad id; any other value is used
        // directly as the position id.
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
        this.adSourceKey = info.getValue();
        this.logTag = StringDecoder.decode(new byte[]{},
                new byte[]{}) + positionId;
        expired = new AtomicBoolean(false);
        adManager = new AdLoadManager(positionId);
        handler = mainHandler;
        scheduler = adManager;
        loadManager = adManager;

        adFailed = false;
    }

    /**
     * Receives the position config requested by requestAd and drives the rest of the load. Results
     * for high-eCPM and bid-listener modes are also replayed through it. posId is the slot key its
     * timing and reports use.
     */
    public static class AdLoadCallback implements AdLoadListener3 {

        private final String posId;
        private final AdPositionManager outer;

        public AdLoadCallback(AdPositionManager outer, String posId) {
            this.posId = posId;
            this.outer = outer;
        }

        /**
         * In eCPM-provider mode the slot result is handled first, so the winner is still reported;
         * the listener then fails with the slot and position ids in the message.
         */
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

        /**
         * The message is logged to the debug log before the listener hears of it.
         */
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
            // Loading is cleared first, so a show waiting in showPositionAd stops waiting.
            AdPositionManager.setLoading(outer, false);
            // The pending show callback from showPositionAd gets the same code and message.
            if (getListener(outer) != null) {
                getListener(outer).onError(code, message);
            }
            long loadStartTime = outer.getSlotState(posId).getTimestamp();
            // Code -2 gets a longer block of log lines; the rest of the handling is the same for
            // every code.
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
            // Duration runs from the slot's timestamp, which requestAd or the replay methods set.
            long loadDuration = SystemClock.uptimeMillis() - loadStartTime;
            AdLogger.logInfo(null, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + getPositionId(outer)
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + loadDuration);

            final AdPositionConfig config = new AdPositionConfig();
            config.setManagerHash(outer.hashCode());
            config.setRequestKey(posId);
            config.setPositionId(getPositionId(outer));
            config.setStartTime(loadStartTime);
            // For flag-64 loads the end time is the stored loadStartTime; otherwise it is now.
            if (outer.hasFlag64()) {
                config.setEndTime(getLoadTimeMillis(outer));
            } else {
                config.setEndTime(SystemClock.uptimeMillis());
            }
            // Load mode follows the mode bits in the same order as elsewhere, with a fixed default
            // when none is set.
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
                config.setSceneId(getRewardInfo(outer).getScene());
            }
            // The failure record goes out before the event tracker and listener are told.
            EventReporter8.reportSkip(config);

            AdEventTracker.getInstance(getContext(outer)).reportAdShow(3, getPositionId(outer), "", "", message);
            // The listener is failed on the main thread.
            HandlerUtil.postToMainThread(() -> failWith(message));

        }

        @Override
        public void onSuccess(final PositionConfigBean bean) {
            // Ignored after destroy, so a late config cannot touch a destroyed manager.
            if (outer == null || outer.isDestroyed2()) {
                return;
            }
            // The pending show from showPositionAd continues first, through delegateShowAd.
            if (AdPositionManager.getListener(outer) != null) {
                AdPositionManager.getListener(outer).onSuccess(bean);
            }
            // The virtual id becomes both display name and cache key, and the type name goes to
            // adPositionTypeName.
            AdPositionManager.setVAdPosId(outer, bean.getVAdPosId());
            AdPositionManager.setAdPositionType(outer, bean.getAdPositionType());
            AdPositionManager.setPositionName(outer, bean.getAdPositionTypeName());
            AdPositionManager.getScheduler(outer).fillPositionInfo(bean, posId);
            // Normal modes key the cache by name or id. Flag-64 and flag-1024 modes key it by the
            // position type, so "3" for type 3.
            if (!outer.hasFlag64() && !outer.isWaitingLoader()) {
                outer.requestId = outer.getDisplayNameOrId();
            } else {
                outer.requestId = String.valueOf(bean.getAdPositionType());
            }
            // Auto or bid strategy configs switch the config manager into its forced mode.
            if (bean.isAutoStrategy() || bean.isBidStrategy()) {
                AdLogger.logInfo(EventReporter8.logTag, outer.getLogTag() + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
                AdConfigManager.getInstance().enableForced();
            }
            // While still loading, the cache and request-manager paths are tried before any
            // network load.
            if (AdPositionManager.getActive(outer)) {
                if (!TextUtils.isEmpty(AdPositionManager.getDisplayName(outer))) {
                    // If another request already holds this display name, this one ends here.
                    if (AdRequestManager.getInstance().registerRequest(AdPositionManager.getDisplayName(outer), outer)) {
                        AdLogger.logLongVerbose(AdPositionManager.getSceneKey(outer), StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}) + AdPositionManager.getPositionId(outer) + StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}) + AdPositionManager.getDisplayName(outer) + StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}));
                        return;
                    }
                    AdLogger.logLongVerbose(AdPositionManager.getSceneKey(outer), StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + AdPositionManager.getPositionId(outer) + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + AdPositionManager.getDisplayName(outer) + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                }
                AdLoader loader;
                // A loader from the caches is wrapped into a chain at once and the load ends.
                if ((loader = AdPositionManager.createLoader(outer, bean)) != null) {
                    AdPositionManager.delegateApplyAd(outer, bean, loader, posId);
                    return;
                }
            }

            // A loader preset with setSelectedLoader is bound to this config instead of loading.
            if (outer.isRetryScheduled()) {
                if (AdPositionManager.adLoaderOf(outer) != null) {
                    AdPositionManager.bindLoaderToConfig(outer, bean, AdPositionManager.adLoaderOf(outer));
                    AdLogger.logLongVerbose(AdPositionManager.getSceneKey(outer), AdPositionManager.getPositionId(outer)
                            + " " + AdPositionManager.getDisplayName(outer) + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                    return;
                }
            }
            // With bit 512, a loader already cached under requestId counts as loaded.
            if (outer.hasFlag512()) {
                final AdStateManager tracker = LoaderCache.getPositionCache();
                if (tracker.peekLoader(outer.requestId) != null) {
                    AdLogger.logDebug(AdPositionManager.getSceneKey(outer), AdPositionManager.getPositionId(outer)
                            + " " + AdPositionManager.getDisplayName(outer) + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                    AdPositionManager.getScheduler(outer).onCacheHit(bean);
                    if (AdPositionManager.getAdListener(outer) != null) {
                        AdPositionManager.getAdListener(outer).onAdLoaded();
                    }
                    return;
                }
            }

            // From here on a network load is made; the auto strategy is applied to the config
            // first.
            AdPositionManager.getScheduler(outer).applyAutoStrategy(bean);

            final int adPositionType = bean.getAdPositionType();
            final AdConfigManager instance = AdConfigManager.getInstance();
            // The bid floor comes from the config manager's slot config for this position type.
            final AdConfig2.AdSlotConfig adBiddingFloor = instance.getPositionConfig(adPositionType);
            final int bidFloor = adBiddingFloor.bidFloor;
            final AdSlotConfig2 slot = outer.getSlotState(posId);
            // Read before setLoadStartTime below, so it still holds the request time set by
            // requestAd.
            final long timestamp = slot.getTimestamp();

            // A config with a strategy id but no ad content is reported as an empty result and
            // fails through failWithBean, without loading.
            if (bean.isEmpty() && !TextUtils.isEmpty(bean.getStgId())) {

                final AdPositionConfig emptyConfig = AdPositionConfig.fromBean(bean);
                emptyConfig.setOwnerHash(outer.hashCode());
                EventReporter8.applyPositionLimits(emptyConfig, bean);
                emptyConfig.setPosId(posId);
                emptyConfig.setPositionId(AdPositionManager.getPositionId(outer));
                emptyConfig.setStartTime(SystemClock.uptimeMillis());
                if (outer.isEcpmRequired()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else if (outer.hasFlag64()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else if (outer.isWaitingLoader()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else if (outer.isNotifyPending()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else if (outer.hasFlag512()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else if (outer.hasFlag2048()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else {
                    emptyConfig.setLoadMode(bean.isConfigFromCache() ? StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) : StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                }
                emptyConfig.setConfigFromCache(bean.isConfigFromCache());
                if (outer.hasFlag64()) {
                    emptyConfig.setRequestTime(AdPositionManager.getLoadTimeMillis(outer));
                } else {
                    emptyConfig.setRequestTime(SystemClock.uptimeMillis());
                }
                emptyConfig.setResultCode(0);
                emptyConfig.setBidFloor(bidFloor);
                emptyConfig.setFlagBits(outer.getFlagBitsString());
                if (AdPositionManager.getRewardInfo(outer) != null) {
                    emptyConfig.setExtra(AdPositionManager.getRewardInfo(outer).getExtras());
                }
                EventReporter8.reportSkip(emptyConfig);
                AdLogger.logLongVerbose(AdPositionManager.getSceneKey(outer), AdPositionManager.getPositionId(outer)
                        + " " + AdPositionManager.getDisplayName(outer) + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
                HandlerUtil.postToMainThread(() -> failWithBean(bean));
                return;
            }

            final long uptimeMillis = SystemClock.uptimeMillis();
            // The slot's load start is set here; handleLoadResult measures the load duration from
            // it.
            slot.setLoadStartTime(uptimeMillis);
            final AdPositionConfig loadConfig = AdPositionConfig.fromBean(bean);
            loadConfig.setPosId(posId);
            loadConfig.setPositionId(AdPositionManager.getPositionId(outer));
            loadConfig.setFillTargetNum(bean.getFillAdTargetNum());
            loadConfig.setStartTime(uptimeMillis);
            if (outer.isEcpmRequired()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag64()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.isWaitingLoader()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.isNotifyPending()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag512()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag2048()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else {
                loadConfig.setLoadMode(bean.isConfigFromCache() ? StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) : StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            }

            loadConfig.setBidFloor(bidFloor);
            loadConfig.setConfigFromCache(bean.isConfigFromCache());
            loadConfig.setUseLocalStgReason(bean.getUseLocalStgReason());
            loadConfig.setFlagBits(outer.getFlagBitsString());
            if (AdPositionManager.getRewardInfo(outer) != null) {
                loadConfig.setExtra(AdPositionManager.getRewardInfo(outer).getExtras());
            }
            loadConfig.setBidPrice(outer.getBidPrice());
            EventReporter8.applyPositionLimits(loadConfig, bean);
            // The load config is stored on the slot; handleLoadResult and updateEcpm read and
            // change it later.
            slot.setData(loadConfig);
            // A separate report record uses the earlier request time as its start, so the report
            // covers the config fetch as well.
            final AdPositionConfig reportConfig = AdPositionConfig.fromBean(bean);
            EventReporter8.applyPositionLimits(reportConfig, bean);
            reportConfig.setPosId(posId);
            reportConfig.setOwnerHash(outer.hashCode());
            reportConfig.setPositionId(AdPositionManager.getPositionId(outer));
            reportConfig.setStartTime(timestamp);
            if (outer.isEcpmRequired()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag64()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.isWaitingLoader()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.isNotifyPending()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag512()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag2048()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else {
                reportConfig.setLoadMode(bean.isConfigFromCache() ? StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) : StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            }
            reportConfig.setConfigFromCache(bean.isConfigFromCache());
            reportConfig.setUseLocalStgReason(bean.getUseLocalStgReason());
            if (outer.hasFlag64()) {
                reportConfig.setRequestTime(AdPositionManager.getLoadTimeMillis(outer));
            } else {
                reportConfig.setRequestTime(SystemClock.uptimeMillis());
            }
            reportConfig.setResultCode(0);
            reportConfig.setBidFloor(bidFloor);
            reportConfig.setFlagBits(outer.getFlagBitsString());
            if (AdPositionManager.getRewardInfo(outer) != null) {
                reportConfig.setExtra(AdPositionManager.getRewardInfo(outer).getExtras());
            }
            EventReporter8.reportSkip(reportConfig);
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AdPositionManager.getSlotKey(outer));
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AdPositionManager.getPositionId(outer));
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + bean.getCpAdPosId());
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + bean.getVAdPosId());
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + bean.getAdPosName());
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + bean.getStgId());

            AdLogger.logDebug(AdPositionManager.getSceneKey(outer), StringDecoder.decode(
                    new byte[]{},
                    new byte[]{})
                    + AdPositionManager.getSlotKey(outer) + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AdPositionManager.getPositionId(outer) + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}));
            AdLogger.logDebug(AdPositionManager.getSceneKey(outer), StringDecoder.decode(
                    new byte[]{},
                    new byte[]{})
                    + AdPositionManager.getSlotKey(outer) + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AdPositionManager.getPositionId(outer) + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + bean.getVAdPosId());
            // Builds the loader chain into adNode; the call does nothing unless the config has an
            // ad config or a bid strategy.
            AdPositionManager.loadPosition(outer, posId, bean);
            // No chain means nothing can load, so the listener is failed on the main thread.
            if (AdPositionManager.getAdNode(outer) == null) {
                AdLogger.logError(AdPositionManager.getSceneKey(outer), StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) + AdPositionManager.getSlotKey(outer) + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) + AdPositionManager.getPositionId(outer) + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
                HandlerUtil.postToMainThread(() -> failNotLoaded());
                return;
            }
            AdPositionManager.dispatchLoadState(outer, posId);
            AdLogger.logDebug(AdPositionManager.getSceneKey(outer), StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AdPositionManager.getPositionId(outer));
            // Loading ends once the chain exists, so showPositionAd and loadPositionAd no longer
            // wait.
            AdPositionManager.setLoading(outer, false);
            AdPositionManager.getAdNode(outer).onRelease();
            // Measured after onRelease, for the timeout below.
            final int chainLength = outer.getChainLength();
            // Any older timeout is dropped before the new one is armed.
            AdPositionManager.getMainHandler(outer).removeCallbacksAndMessages(null);
            // The timeout scales with the chain: a 3000 ms chain timeout and a chain length of 2
            // run finishShow after 6000 ms.
            AdPositionManager.getMainHandler(outer).postDelayed(() -> AdPositionManager.startLoad(outer),
                    AdPositionManager.getAdNode(outer).getTimeout() * chainLength);
        }
    }
    private AdLoadListener3 listener;
}
