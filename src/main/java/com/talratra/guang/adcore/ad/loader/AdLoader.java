package com.talratra.guang.adcore.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import org.json.JSONObject;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import unnamed.AdConfigManager;
import unnamed.AdListener;
import unnamed.AdListener2;
import unnamed.AdLoaderChain;
import unnamed.AdLogger;
import unnamed.AdParams;
import unnamed.AdPositionConfig;
import unnamed.AdPositionManager;
import unnamed.PluginBase;
import unnamed.ReportData;
import unnamed.RouteMatcher;
import unnamed.ResultHolder;
import unnamed.RiskCollectorHub;
import unnamed.StringHolder;

/**
 * Base of every ad loader: one network's ad for one code id of a position.
 * A loader sits in an {@link AdLoaderChain} (doubly linked by next/previous), loads once through
 * {@link #load()} (subclasses implement {@link #loadAd()}), reports its result to the chain and shows
 * through {@link #show(Activity, int)} (subclasses implement {@link #showAd(Activity)}).
 * The listener a subclass calls ({@link #listener}) is a proxy: load results update the loader's state
 * and go to the chain, show-time events go to the caller's listener.
 */
public abstract class AdLoader {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_SHOWN = 4;
    public static final int STATUS_CLICKED = 5;
    public static final int STATUS_CLOSED = 6;

    public static final int CACHE_NORMAL = 0;
    public static final int CACHE_PRELOAD = 1;
    public static final int CACHE_SHARED = 2;

    /** Default time a loaded ad stays showable. */
    public static final int DEFAULT_EXPIRE_MINUTES = 30;

    private static int nextLoaderId = 1;

    public final Context context;
    public PluginBase adSource;
    public final PositionConfigBean.PositionConfigItem adConfigItem;
    /** The listener network code calls; a proxy over {@link #outerListener}. */
    public AdListener2 listener;
    /** The caller's listener (from the position), receives show-time events. */
    public AdListener2 outerListener;
    public AdParams adParams;
    /** The position (placement) id this loader serves. */
    public String posId;
    public String logTag;
    /** The network's code id of this ad. */
    public String codeId;
    public int adType;
    /** Report bean of this load. */
    public AdPositionConfig reportInfo;

    public final String loaderId;
    public String sessionId;
    public String requestId;
    public String sceneName;
    public String sceneId;
    public StringHolder holder;
    public PositionConfigBean positionConfig;
    public int level;
    public int index;
    public int rank;
    public int cacheIndex;
    /** Id of the chain group (the first loader's id) a tracker bound this loader to. */
    public String chainId;
    public int chainLevel;

    // chain links
    private AdLoader next;
    private AdLoader previous;
    private AdLoader nextLoader;
    private AdLoader fallbackLoader;
    private AdLoader secondLoader;
    private AdLoaderChain chain;
    private AdPositionManager positionManager;

    // state (fields read by the chains directly)
    /** Set by the chain once it has taken this loader's result. */
    public volatile boolean loadStarted;
    public volatile boolean loadFinished;
    public volatile boolean loadSucceeded;
    public volatile boolean belowBidLimit;
    public volatile boolean fromCache;
    /** A server bidder: a loader made from the position's bid configs (AdLoadHelper.loadAds) bids before it loads. */
    public boolean bidEnabled;
    private volatile boolean requested;
    private volatile boolean used;
    private volatile boolean destroyed;
    private volatile boolean cached;
    private volatile boolean shown;
    private volatile boolean available = true;
    private boolean recordShown = true;
    private boolean ready;
    private boolean dispatched;
    private boolean selected;
    private int status = STATUS_IDLE;
    private int loadStatus;
    private int competeStatus;
    private int cacheType = CACHE_NORMAL;
    private int showCount;
    private int referenceCount;
    private RouteMatcher.MatchResult matchResult;
    private ReportData.Metrics matchMetrics;
    private boolean backup;
    private double ratio = 1d;
    private long requestTime;
    private long loadStartTime;
    private long loadedTime;
    private long cacheTime;
    private String errorMessage;
    private Double ecpm;
    /** Price of a bidding result (null until the bid answered). */
    public Double bidPrice;
    public double biddingPrice;
    public final LossTracker lossTracker = new LossTracker();
    private Activity showActivity;
    private int containerId;

    public AdLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem configItem,
                    AdListener2 listener, AdParams params, String positionId) {
        this.context = context != null ? context.getApplicationContext() != null ? context.getApplicationContext() : context : null;
        this.adSource = plugin;
        this.adConfigItem = configItem;
        this.outerListener = listener;
        this.listener = new LoaderListener();
        this.adParams = params != null ? params : new AdParams();
        this.posId = positionId;
        synchronized (AdLoader.class) {
            this.loaderId = String.valueOf(nextLoaderId++);
        }
        if (configItem != null) {
            this.codeId = configItem.getAdId();
            this.adType = configItem.getAdType();
            Double third = configItem.getThirdEcpm();
            this.ecpm = third;
        }
        this.logTag = "AdLoader_" + getSourceName() + "_" + positionId;
        this.reportInfo = new AdPositionConfig();
        this.reportInfo.setPositionId(positionId);
        this.reportInfo.setSourceId(codeId);
        this.reportInfo.setSourceName(getSourceName());
        this.reportInfo.setAdType(adType);
    }

    // ------------------------------------------------------------------ load

    /** The network request; answers through {@link #listener} (or {@link #onLoadFailed}). */
    public abstract void loadAd();

    /** Starts the load once; a loader without a code id answers no-fill. */
    public void load() {
        if (destroyed || requested) {
            return;
        }
        requested = true;
        status = STATUS_LOADING;
        loadStartTime = SystemClock.uptimeMillis();
        if (requestTime == 0) {
            requestTime = System.currentTimeMillis();
        }
        reportStart();
        // the exposure caps (RiskCollectorHub) may refuse this unit's request: it then ends as a failed load
        int refused = RiskCollectorHub.getInstance().dispatchQuery(codeId, getSourceName(),
                AdConfigManager.getInstance().getTraceId(), isBackup(), false);
        if (refused > 0) {
            onLoadFailed("refused by exposure cap " + refused);
            loadNext();
            return;
        }
        try {
            loadAd();
        } catch (Throwable t) {
            AdLogger.logError(logTag, "load failed: " + t);
            onLoadFailed(String.valueOf(t.getMessage()));
            loadNext();
        }
    }

    /** Called when the request starts (report hook). */
    public void reportStart() {
    }

    /** Called when the load failed (report hook). */
    public void reportFailure(String message) {
    }

    /** Marks the load as succeeded (network code calls listener.onAdLoaded(), which ends here). */
    public void onLoadSucceeded() {
        if (loadFinished && loadSucceeded) {
            return;
        }
        loadFinished = true;
        loadSucceeded = true;
        loadedTime = System.currentTimeMillis();
        cacheTime = SystemClock.elapsedRealtime();
        status = STATUS_LOADED;
        try {
            logReflectedFields();
        } catch (Throwable t) {
            AdLogger.logDebug(logTag, "material read failed: " + t);
        }
        notifyChain();
    }

    /** Reads the loaded ad's material into the report (hook; BaseAdLoader reads it by reflection). */
    public void logReflectedFields() {
    }

    /** Sends the network a loss notice for this loader's bid (hook). */
    public void notifyLoss(String reason) {
    }

    /** The network loads on its own thread (load results may come off the main thread). */
    public boolean isAsyncLoad() {
        return false;
    }

    /** The network preloads materials after the load answered. */
    public boolean isAsyncPreload() {
        return false;
    }

    /** Marks the load as failed with a reason; the chain is told through {@link #loadNext()}. */
    public void onLoadFailed(String message) {
        loadFinished = true;
        loadSucceeded = false;
        errorMessage = message;
        status = STATUS_FAILED;
        AdLogger.logError(logTag, "load failed: " + message);
        reportFailure(message);
    }

    /** Lets the chain move on after this loader ended. */
    public void loadNext() {
        if (!loadFinished) {
            loadFinished = true;
            loadSucceeded = false;
            status = STATUS_FAILED;
        }
        notifyChain();
    }

    private void notifyChain() {
        AdLoaderChain target = chain;
        if (target == null) {
            return;
        }
        if (isBidding()) {
            target.dispatchLoad(this);
        } else {
            target.loadAsync(this);
        }
    }

    public void markLoadStart() {
        if (loadStartTime == 0) {
            loadStartTime = SystemClock.uptimeMillis();
        }
    }

    public void resetState() {
        requested = false;
        loadStarted = false;
        loadFinished = false;
        loadSucceeded = false;
        belowBidLimit = false;
        dispatched = false;
        ready = false;
        status = STATUS_IDLE;
        errorMessage = null;
    }

    // ------------------------------------------------------------------ show

    /** Shows the loaded ad (network code). */
    public void showAd(Activity activity) {
    }

    /** Shows the ad in the given activity, container resource id from the caller. */
    public void show(Activity activity, int containerId) {
        if (destroyed) {
            return;
        }
        this.showActivity = activity;
        this.containerId = containerId;
        used = true;
        showCount++;
        RiskCollectorHub.getInstance().dispatchUpdate(posId, codeId, getSourceName());
        showAd(activity);
    }

    /** Shows the ad; {@code record} tells whether the show counts toward the position's show records. */
    public void show(Activity activity, int containerId, boolean record) {
        this.recordShown = record;
        show(activity, containerId);
    }

    public Activity getShowActivity() {
        return showActivity;
    }

    public int getContainerId() {
        return containerId;
    }

    public void destroy() {
        destroyed = true;
        status = STATUS_CLOSED;
    }

    // ------------------------------------------------------------------ copies

    /**
     * The loaded ad bound to the position (and its listener and params) that shows it: the network's ad object
     * lives in this loader, so the show goes through this loader, rebound.
     */
    public AdLoader createCopy(Context context, AdPositionManager manager, AdParams params, String slotKey, AdListener listener) {
        if (listener != null) {
            outerListener = listener;
        }
        if (params != null) {
            adParams = params;
        }
        bindPosition(manager, sceneId);
        return this;
    }

    // ------------------------------------------------------------------ chain links

    public AdLoader getNext() {
        return next;
    }

    public void setNext(AdLoader next) {
        this.next = next;
    }

    public AdLoader getPrevious() {
        return previous;
    }

    public void setPrevious(AdLoader previous) {
        this.previous = previous;
    }

    public AdLoader getNextLoader() {
        return nextLoader;
    }

    public void setNextLoader(AdLoader loader) {
        this.nextLoader = loader;
    }

    public AdLoader getFallbackLoader() {
        return fallbackLoader;
    }

    public void setFallbackLoader(AdLoader loader) {
        this.fallbackLoader = loader;
    }

    public AdLoader getSecondLoader() {
        return secondLoader;
    }

    /** The winner of a price competition is settled with its runner-up (null when it has none). */
    public void setSecondLoader(AdLoader loader) {
        this.secondLoader = loader;
        onWinnerLoaded(loader);
    }

    public AdLoaderChain getChain() {
        return chain;
    }

    public void setChain(AdLoaderChain chain) {
        this.chain = chain;
    }

    public boolean isChainable() {
        return !destroyed;
    }

    public boolean needsChain() {
        return adSource != null;
    }

    public void onRemoved() {
        next = null;
        previous = null;
        chain = null;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** The first ready loader from this one along the chain, else the first that loaded (shown): callers check isUsed. */
    public AdLoader peekReadyLoader() {
        AdLoader loaded = null;
        for (AdLoader current = this; current != null; current = current.next) {
            if (current.isReady()) {
                return current;
            }
            if (loaded == null && current.loadSucceeded && !current.destroyed) {
                loaded = current;
            }
        }
        return loaded;
    }

    /** The highest-priced succeeded loader from this one along the chain. */
    public AdLoader findWinner() {
        AdLoader best = null;
        for (AdLoader current = this; current != null; current = current.next) {
            if (current.loadSucceeded && !current.isExpired() && (best == null || current.getEcpm() > best.getEcpm())) {
                best = current;
            }
        }
        return best;
    }

    /** Tells a losing bidder which loader won. */
    public void notifyBidLoss(AdLoader winner) {
        if (winner != null && winner != this) {
            onLoserLoaded(winner);
        }
    }

    /** Called on the winner of a price competition. */
    public void onWinnerLoaded(AdLoader loser) {
    }

    /** Called on a loser of a price competition. */
    public void onLoserLoaded(AdLoader winner) {
    }

    // ------------------------------------------------------------------ position

    public void bindPosition(AdPositionManager manager, String sceneId) {
        this.positionManager = manager;
        this.sceneId = sceneId;
    }

    public AdPositionManager getPositionManager() {
        return positionManager;
    }

    public void setConfig(PositionConfigBean config) {
        this.positionConfig = config;
    }

    public PositionConfigBean getConfig() {
        return positionConfig;
    }

    public void setHolder(StringHolder holder) {
        this.holder = holder;
    }

    public StringHolder getHolder() {
        return holder;
    }

    public void setRequestTime(long time) {
        this.requestTime = time;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setSceneName(String name) {
        this.sceneName = name;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setRecordShown(boolean record) {
        this.recordShown = record;
    }

    public boolean isRecordShown() {
        return recordShown;
    }

    // ------------------------------------------------------------------ ids and names

    public String getLoaderId() {
        return loaderId;
    }

    public String getPositionId() {
        return posId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdType() {
        return adType;
    }

    /** The network plugin of this loader. */
    public PluginBase getPlugin() {
        return adSource;
    }

    /** The network's name (plugin identifier, else the config item's platform). */
    public String getSourceName() {
        if (adSource != null) {
            return adSource.getIdentifier();
        }
        return adConfigItem != null ? adConfigItem.getAdPlatform() : null;
    }

    /** A video ad (full-screen or reward video). */
    public boolean isVideoAd() {
        AdSourceType type = getAdSourceType();
        return type == AdSourceType.REWARD_VIDEO || type == AdSourceType.FULL_VIDEO;
    }

    public AdSourceType getAdSourceType() {
        return AdSourceType.OTHER;
    }

    public String getLoaderName() {
        return getClass().getSimpleName() + "(" + getSourceName() + ":" + codeId + ")";
    }

    public String getDescription() {
        return getLoaderName() + " ecpm=" + getEcpm() + " status=" + status + (errorMessage != null ? " error=" + errorMessage : "");
    }

    public String getCacheKey() {
        return getSourceName() + "_" + codeId;
    }

    public AdPositionConfig getReportInfo() {
        return reportInfo;
    }

    /**
     * The network's ad object as read for reports (reflected fields); null when the network gives none.
     */
    public Object getAdInfo() throws Throwable {
        return null;
    }

    /** {@link #getAdInfo()} when it is a JSON object. */
    public JSONObject getAdExtra() {
        try {
            Object info = getAdInfo();
            return info instanceof JSONObject ? (JSONObject) info : null;
        } catch (Throwable t) {
            return null;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void recordError(String message) {
        this.errorMessage = message;
    }

    // ------------------------------------------------------------------ prices

    public double getEcpm() {
        return ecpm != null ? ecpm : 0d;
    }

    public void setEcpm(Double ecpm) {
        this.ecpm = ecpm;
    }

    /** The bid's price, 0 until a bid answered (hasBidResult): the chain's price collection reads it as a double. */
    public double getBidPrice() {
        return bidPrice != null ? bidPrice : 0d;
    }

    /** Sets the price a bid answered with; the loader's ecpm follows it. */
    public void setBidEcpm(double price) {
        this.bidPrice = price;
        this.biddingPrice = price;
        this.ecpm = price;
    }

    /** Bid ratio of the network's price level (1 when the network gives none). */
    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    /** Price segment the chain matched for this loader's network, with the segment it falls in. */
    public void applyMatchResult(RouteMatcher.MatchResult match, ReportData.Metrics metrics) {
        this.matchResult = match;
        this.matchMetrics = metrics;
    }

    public RouteMatcher.MatchResult getMatchResult() {
        return matchResult;
    }

    public ReportData.Metrics getMatchMetrics() {
        return matchMetrics;
    }

    public boolean hasBidResult() {
        return bidPrice != null;
    }

    public int getPriority() {
        return adConfigItem != null ? adConfigItem.getPriorityS() : 0;
    }

    public int getWeight() {
        return rank;
    }

    // ------------------------------------------------------------------ state

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setCompeteStatus(int competeStatus) {
        this.competeStatus = competeStatus;
    }

    public int getCompeteStatus() {
        return competeStatus;
    }

    public boolean isLoading() {
        return requested && !loadFinished;
    }

    public boolean isLoaded() {
        return loadSucceeded;
    }

    public boolean isFailed() {
        return loadFinished && !loadSucceeded;
    }

    /** Loaded, not expired, not shown and not destroyed. */
    public boolean isReady() {
        return loadSucceeded && showCount == 0 && !destroyed && !isExpired();
    }

    /** Not destroyed and not expired: the loader may still be loaded and shown (a bidding level takes only these). */
    public boolean isValid() {
        return !destroyed && !isExpired();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isMarkedReady() {
        return ready;
    }

    public void markDispatched() {
        dispatched = true;
    }

    public boolean isDispatched() {
        return dispatched;
    }

    public int getExpireMinutes() {
        return DEFAULT_EXPIRE_MINUTES;
    }

    public boolean isExpired() {
        return loadedTime > 0 && System.currentTimeMillis() - loadedTime > getExpireMinutes() * 60_000L;
    }

    /** An expired or shown ad must be loaded again before it can show (a cache marks the ad it hands out used). */
    public boolean needsReload() {
        return !loadSucceeded || showCount > 0 || isExpired();
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public boolean isUsed() {
        return used;
    }

    public void markUsed() {
        used = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getShowCount() {
        return showCount;
    }

    public boolean isShown() {
        return shown;
    }

    // ------------------------------------------------------------------ cache

    public boolean isCacheable() {
        return false;
    }

    public boolean isCached() {
        return cached;
    }

    public void markCached() {
        cached = true;
        fromCache = true;
        cacheTime = SystemClock.elapsedRealtime();
    }

    public void removeFromCache() {
        cached = false;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long time) {
        this.cacheTime = time;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void markNormalCache() {
        cacheType = CACHE_NORMAL;
    }

    public void markPreloadCache() {
        cacheType = CACHE_PRELOAD;
    }

    public void markSharedCache() {
        cacheType = CACHE_SHARED;
    }

    public boolean isPreload() {
        return cacheType == CACHE_PRELOAD;
    }

    public boolean isShared() {
        return cacheType == CACHE_SHARED;
    }

    /** Pool kinds of a cached ad (AdStrategyFactory): the position's own ad, a preloaded one, a backup. */
    public boolean isPrimaryType() {
        return cacheType == CACHE_NORMAL && !backup;
    }

    public boolean isReserveType() {
        return cacheType == CACHE_PRELOAD;
    }

    public boolean isFallbackType() {
        return backup;
    }

    public void setCacheIndex(int index) {
        this.cacheIndex = index;
    }

    /** The loader kept in a cache for this one (itself, marked cached). */
    public AdLoader toCacheLoader() {
        markCached();
        return this;
    }

    /** A cached loader that nobody shows any more may be dropped from its cache. */
    public boolean isTrimmable() {
        return used || destroyed || isExpired();
    }

    public int getReferenceCount() {
        return referenceCount;
    }

    /** Marks a loaded ad as shared with positions waiting for the same request. */
    public void prepareForWaiters() {
        cacheType = CACHE_SHARED;
    }

    /** One more waiting position takes this loaded ad. */
    public void notifyWaiter() {
        referenceCount++;
    }

    /** Section (scene) this loader was loaded for, matched by cache queries. */
    public String getSecondaryId() {
        return sceneId;
    }

    /** A backup loader (from a fallback level or pool) rather than the position's own. */
    public boolean isBackup() {
        return backup;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    // ------------------------------------------------------------------ bidding

    /** Bidding: the config item asks for a bid (server or client). */
    public boolean isBidding() {
        return bidEnabled || isCompetitive();
    }

    /** Loaders that take part in a price competition answer true. */
    public boolean isCompetitive() {
        return false;
    }

    public boolean isPriceBased() {
        return false;
    }

    public boolean isServerBidding() {
        return isBidding() && !isClientBidding();
    }

    public boolean isClientBidding() {
        return false;
    }

    // ------------------------------------------------------------------ listener proxy

    private AdListener outer() {
        return outerListener instanceof AdListener ? (AdListener) outerListener : null;
    }

    /** Receives the network's callbacks: results go to the loader's state and chain, the rest to the caller. */
    private class LoaderListener implements AdListener {
        @Override
        public void onAdLoaded() {
            onLoadSucceeded();
        }

        @Override
        public void onAdFailed(String message) {
            onLoadFailed(message);
            loadNext();
        }

        @Override
        public void onAdFailed(ResultHolder result) {
            onAdFailed(result == null ? null : result.getCode() + ":" + result.getMessage());
        }

        @Override
        public void onAdClicked() {
            status = STATUS_CLICKED;
            RiskCollectorHub.getInstance().dispatchEvent(posId, codeId, getSourceName(), status, null);
            if (outerListener != null) {
                outerListener.onAdClicked();
            }
        }

        @Override
        public void onAdShown() {
            shown = true;
            status = STATUS_SHOWN;
            unnamed.AdSdk.onAdShown(AdLoader.this);
            RiskCollectorHub.getInstance().dispatchEvent(posId, codeId, getSourceName(), status, null);
            if (outerListener != null) {
                outerListener.onAdShown();
            }
            onAdExposed();   // the networks' exposure comes in as onAdShown: the caller hears it as the exposure too
        }

        @Override
        public void onAdExposed() {
            AdListener target = outer();
            if (target != null) {
                target.onAdExposed();
            }
        }

        @Override
        public void onAdClosed() {
            status = STATUS_CLOSED;
            if (outerListener != null) {
                outerListener.onAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            if (outerListener != null) {
                outerListener.onVideoComplete();
            }
        }

        @Override
        public void onReward() {
            if (outerListener != null) {
                outerListener.onReward();
            }
        }

        @Override
        public void onSkippedVideo() {
            if (outerListener != null) {
                outerListener.onSkippedVideo();
            }
        }

        @Override
        public void onAdShowFailed() {
            if (outerListener != null) {
                outerListener.onAdShowFailed();
            }
        }

        @Override
        public void onAdShowFailed(ResultHolder result) {
            AdListener target = outer();
            if (target != null) {
                target.onAdShowFailed(result);
            } else if (outerListener != null) {
                outerListener.onAdShowFailed();
            }
        }

        @Override
        public void onRewardFinish() {
            if (outerListener != null) {
                outerListener.onRewardFinish();
            }
        }

        @Override
        public void onAdTick() {
            if (outerListener != null) {
                outerListener.onAdTick();
            }
        }

        @Override
        public void onAdResult(unnamed.AdLoadResult result) {
            AdListener target = outer();
            if (target != null) {
                target.onAdResult(result);
            }
        }

        @Override
        public void onAdResultError(ResultHolder error) {
            AdListener target = outer();
            if (target != null) {
                target.onAdResultError(error);
            }
        }
    }

    /** Time a loss notice went out to a losing bidder. */
    public static class LossTracker {
        private long notifyTime;

        public void setNotifyTime(long time) {
            this.notifyTime = time;
        }

        public long getNotifyTime() {
            return notifyTime;
        }
    }

    // ------------------------------------------------------------------ native ads and network requests

    /** The loaded ad as a native ad (a network's {@link unnamed.NativeAdBase} wrapper), shown by {@link #performShow}. */
    public unnamed.NativeAdBase<?> nativeAd;

    /** How the ad was last shown (2: as a native ad in the caller's template). */
    public int showType;

    /**
     * Shows {@link #nativeAd}: the caller's template (AdParams) makes its view, the ad is bound to it and the
     * view goes into the caller's container. Without a native ad the show fails.
     */
    public void performShow(Activity activity) {
        if (nativeAd == null) {
            AdLogger.logError(logTag, "no native ad to show");
            if (listener != null) {
                listener.onAdShowFailed();
            }
            return;
        }
        android.view.ViewGroup container = adParams != null ? adParams.getContainer() : null;
        unnamed.AdTemplate2 template = adParams != null ? adParams.getTemplate2() : null;
        if (container == null || template == null) {
            AdLogger.logError(logTag, "no container or template to show the native ad in");
            if (listener != null) {
                listener.onAdShowFailed();
            }
            return;
        }
        Context viewContext = activity != null ? activity : container.getContext();
        int style = adConfigItem != null ? adConfigItem.getAdStyle() : 0;
        unnamed.AdView2 view = template.createView(style, viewContext, container, nativeAd);
        if (view == null) {
            if (listener != null) {
                listener.onAdShowFailed();
            }
            return;
        }
        view = wrapAdView(view);
        view.setNativeData(nativeAd);
        android.view.View root = view.getBannerContainer2();
        if (root != null && root.getParent() == null) {
            container.addView(root);
        }
    }

    /** Lets a loader adjust the template view of its native ad before the ad is bound to it. */
    public unnamed.AdView2 wrapAdView(unnamed.AdView2 view) {
        return view;
    }

    /** The app user's id, given to networks for server-side reward checks. */
    public String getUserId() {
        return unnamed.AdSdk.getParams().getCurrentUserId();
    }

    /** Extra data networks hand back with a server-side reward check: the position, code id and session. */
    public String getMediaExtra() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("positionId", posId);
            extra.put("codeId", codeId);
            extra.put("sessionId", sessionId);
        } catch (org.json.JSONException e) {
            // keys are plain strings: cannot fail
        }
        return extra.toString();
    }

    /** The client's IP address as the position's config gave it (sent with server-side bids). */
    public String getClientIp() {
        return positionConfig != null ? positionConfig.getIp() : null;
    }

    /** Tells the caller the loaded ad failed to show, with the network's code and message. */
    public void notifyResult(int code, String message) {
        AdLogger.logError(logTag, "show failed: " + code + " " + message);
        if (listener instanceof AdListener) {
            ((AdListener) listener).onAdShowFailed(new ResultHolder(code, message));
        } else if (listener != null) {
            listener.onAdShowFailed();
        }
    }
}
