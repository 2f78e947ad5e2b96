/*
 * Runs one ad slot's chain of loaders, from starting them to handing a single winning ad to the
 * listener. onRelease starts every loader and arms the overall timeout on mainHandler. Each result
 * returns through onLoaderReady or onLoaderPrepared, which sends it to processLoader when
 * pendingSwitch is set and to handleLoaderLoad otherwise. Those handlers post dispatchAds or
 * runBiddingRound to the main thread, where a winner is picked by price, compared with a loader
 * from another group or a sub-chain, moved to the head and reported. Observer events from update
 * set the group, apply a floor price or ask for another round. The flags busy, bidding,
 * sequential, fromCache and pendingShow are shared by every step, and most handlers stop early
 * once busy is set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Coordinates the waterfall and bidding chain of ad loaders for one ad slot.
 */
public abstract class AdWaterfallManager extends AdLoaderChain implements Observer {
    public static final int NO_VALUE = -1;
    /**
     * what code of the per-loader timeout message: scheduleLoaderTimeout sends it with the loader
     * as obj, processLoader cancels it for that loader only, and messageHandler marks the loader
     * as timed out when it arrives.
     */
    public static final int MSG_LOADER_PRICED = 1;
    /**
     * Upper bound on links walked by isChainReady, hasFinishedChain and findBestReady; with a
     * 30-link chain only the first 25 are examined, a debug stack trace is logged when logging is
     * on, and the walk's result is returned as if the rest matched.
     */
    private static final int MAX_CHAIN_LENGTH = 25;

    /**
     * When set, incoming results only record bid timing and never run the waterfall comparison;
     * dispatchLoader also zeroes the bid eCPM of each loader it routes.
     */
    public boolean bidding;
    /**
     * Head loader taken from the other group in setAdGroup; the sequential paths hand it out
     * whenever this chain's best price is lower than its eCPM or no best exists.
     */
    public AdLoader currentLoader;
    /**
     * Controller from the group event; onChainFinish reports in sequential mode only when its
     * chain validates or it is tracking.
     */
    public AbstractAdController group2;
    /**
     * Set by the two retry callbacks once a delayed wait has run out, so a late load of
     * pendingLoader is only collected, and runBiddingRound may proceed even if the chain does not
     * validate.
     */
    public boolean loadCompleted;
    public boolean expiredFlag;
    /**
     * Set by finishLoader so the next runBiddingRound skips findHighestPriced and falls back to
     * currentLoader; it also lets onChainFinish report while pendingShow is set.
     */
    private boolean skipSearch;
    /**
     * Server-bidding winner whose ad had not loaded when it was chosen; handleLoaderLoad watches
     * for its load and retryPendingLoader gives up on it after timeoutMillis.
     */
    private AdLoader pendingLoader;
    /**
     * Set whenever a server-bidding loader is put at the head, meaning the ad is not handed out
     * until that loader's load comes back.
     */
    private boolean pendingShow;
    // 用来管理加载超时的类。
    private AdLoadListener timeoutScheduler;
    /**
     * Loader that cleared the bid floor but lost to currentLoader before loading; if it loads
     * later handleLoaderLoad caches it, otherwise retryLoader restarts it after timeoutMillis.
     */
    private AdLoader delayedLoader;
    public AdLoaderChain subChain;
    /**
     * Set once an ad has been handed out or a wait has started; dispatchAds, runBiddingRound and
     * setMinPrice then stop choosing and only forward or cache, until finishLoader clears it.
     */
    public boolean busy;
    /**
     * Set by setAdGroup only; switches the choice from the floor price or sub-chain comparison to
     * a comparison with currentLoader.
     */
    public boolean sequential;
    /**
     * True when no group was given or the group had no loader, so the no-winner paths call
     * startLoading instead of falling back to currentLoader.
     */
    public boolean noNextGroup;
    /**
     * Guards resolveCompetitors so loss notices and the chain reset happen at most once per
     * instance.
     */
    private boolean finished = false;

    /**
     * Holds the overall timeout from onRelease and both retry delays; every
     * removeCallbacksAndMessages(null) on it drops all of them together, so a path that settles
     * the slot also cancels any pending retry.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Flags a loader whose result did not arrive before the timeout elapsed.
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only the per-loader timeout code is handled; a TRUE flag makes hasFinishedChain
            // treat a server-bidding loader as finished and makes processLoader restart it if its
            // ad arrives later.
            if (msg.what == MSG_LOADER_PRICED) {
                AdLoader adLoader = (AdLoader) msg.obj;
                loadedFlags.put(adLoader, Boolean.TRUE);
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                + adLoader.getPlugin().getName()
                                + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getSourceName()
                                + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            }
        }
    };
    /**
     * Per-loader timeout state: no entry means not waited on, FALSE means a timeout message is
     * pending, TRUE means that timeout has fired. Identity of the key is the loader object, so a
     * loader re-added later keeps its entry until removed.
     */
    private final Map<AdLoader, Boolean> loadedFlags = new HashMap<>();
    /**
     * Floor price for the non-sequential dispatchAds path; the initial -1.0 means no floor, and
     * with no floor that path always waits instead of dispatching.
     */
    private double minPrice = -1.0;
    public boolean displayed = false;

    public AdWaterfallManager(Session session) {
        super(session);
    }

    /**
     * Called with the loader about to be handed out and currentLoader whenever a bidding or
     * client-bidding loader reaches the head in settleAds, handleLoaderLoad or runBiddingRound.
     */
    public abstract void onLoaderSwitch(AdLoader winner, AdLoader current);

    /**
     * Decides whether the session gets handleLoadResult for slotKey; every rejected branch only
     * logs and returns, so the call can be repeated safely after later results arrive.
     */
    @Override
    public void onChainFinish() {
        // In pendingSwitch mode the decision is made by checkAndDispatch and none of the checks
        // below apply.
        if (pendingSwitch) {
            checkAndDispatch();
            return;
        }
        AdLoaderChain group = this.group2;
        if (group != null) {
            // With a group but not in sequential mode nothing is reported here; the non-sequential
            // dispatch paths report instead.
            if (!sequential) {
                AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            if (!group.tracking && !group.validateChain()) {
                AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
        } else if (!sequential && !bidding) {
            AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // While a server bid is awaited, report only if an ad is already handed out and at the
        // head; otherwise wait, unless finishLoader set skipSearch after giving up.
        if (pendingShow) {
            if (busy && takeNextLoader() != null) {
                AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                getSession().handleLoadResult(slotKey);
                return;
            }
            if (!skipSearch) {
                AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
        }
        // Outside bidding mode the chain must also validate, so a chain still mid-load does not
        // report early.
        if (!bidding && !validateChain()) {
            AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
        getSession().handleLoadResult(slotKey);
    }

    /**
     * Reports only when this chain is done and the upstream side is ready. For example, in
     * sequential mode with group2 null, noGroup is true and only chainFinished matters; with a
     * subChain and no group outside sequential mode, upstreamReady is false and nothing is
     * reported.
     */
    private void checkAndDispatch() {
        AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
        boolean chainFinished = bidding || hasFinishedChain();
        boolean noSubChain = subChain == null;
        boolean noGroup = sequential && group2 == null;
        boolean groupReady = group2 != null && (group2.validateChain() || group2.tracking);
        boolean upstreamReady = noSubChain || noGroup || groupReady;
        AdLogger.logDebug(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + chainFinished
                        + StringProtector.decrypt(new byte[]{}, new byte[]{}) + upstreamReady);
        if (chainFinished && upstreamReady) {
            getSession().handleLoadResult(slotKey);
            AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Entry point for a loader result; it is logged to both the file log and debugLog, routed by
     * pendingSwitch, then the finish check runs unless the slot is bidding in non-sequential mode.
     */
    @Override
    public void onLoaderReady(AdLoader adLoader) {
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getCodeId()
                        + StringProtector.decrypt(new byte[]{}, new byte[]{})
                        + adLoader.getSourceName() + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
        debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{})).append(adLoader.getSourceName())
                .append(StringProtector.decrypt(new byte[]{}, new byte[]{}))
                .append(adLoader.getCodeId())
                .append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
        if (pendingSwitch) {
            processLoader(adLoader);
        } else {
            handleLoaderLoad(adLoader);
        }
        // Bidding rounds outside sequential mode report through their own dispatch, so the finish
        // check would only repeat their work here.
        if (!bidding || sequential) {
            onChainFinish();
        }
    }

    public void setSubChain(AdLoaderChain subChain) {
        this.subChain = subChain;
    }

    /**
     * Feeds a loader into the same routing as a result, after resetting its state and marking it
     * ready; in bidding mode its bid eCPM is zeroed first and status 2 is set only after routing,
     * so the handlers see the loader before that status.
     */
    public void dispatchLoader(AdLoader adLoader) {
        if (bidding) {
            adLoader.setBidEcpm(0.0);
        }
        adLoader.resetState();
        markLoaderReady(adLoader);
        if (pendingSwitch) {
            processLoader(adLoader);
        } else {
            handleLoaderLoad(adLoader);
        }
        if (bidding) {
            adLoader.setStatus(2);
        }
    }

    /**
     * Fallback that hands out whatever sits at the head after tryFetchCached(null); it is reached
     * when no winner exists and there is no next group. busy is set on both the success and the
     * failure path so later results do not choose again.
     */
    public void startLoading() {
        onChainFinish();
        tryFetchCached(null);
        AdLoader adLoader = takeNextLoader();
        if (adLoader != null) {
            loading = true;
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            HandlerUtil.postToMainThread(() -> notifyAdLoaded(adLoader));
        } else {
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adType, hasHead);
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            HandlerUtil.postToMainThread(this::notifyAdFailed);
        }
        busy = true;
        if (adConfig != null) {
            adConfig.dispatchEvent(sessionKey);
        }
    }

    private void notifyAdLoaded(AdLoader adLoader) {
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getSourceName()
                        + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
        // Copied to a local so a listener swapped while this runs cannot be dereferenced as null
        // between the check and the call.
        AdListener listener = this.listener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    private void notifyAdFailed() {
        AdPositionManager adConfig = this.adConfig;
        if (adConfig != null) {
            adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{}));
        }
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
        AdListener listener = this.listener;
        if (listener != null) {
            listener.onAdFailed(StringProtector.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Whether the loader holds a usable bid or a successfully loaded ad.
     */
    public boolean isLoaderEligible(AdLoader adLoader) {
        // Precedence makes this two alternatives: a server bid with a result that is not under the
        // floor qualifies before its ad loads, and any other loader qualifies only after a
        // successful load. For example, a server bid whose eCPM fell under the floor has
        // belowBidLimit set by processLoader and is rejected.
        return adLoader.isBidding() && adLoader.isServerBidding() && adLoader.hasBidResult() && !adLoader.belowBidLimit
                || adLoader.loadFinished && adLoader.loadSucceeded;
    }

    /**
     * Returns a loader only when fromCache is set: the head's ready loader if a chain exists, or,
     * with force and no head, one fetched through fetchLoaderAsync and inserted, which then comes
     * back as the head. Every other case gives null.
     */
    @Override
    public AdLoader peekLoader(boolean force) {
        if (fromCache) {
            if (head != null) {
                return head.peekReadyLoader();
            } else if (force) {
                AdLoader adLoader = fetchLoaderAsync(false);
                if (adLoader != null) {
                    AdLogger.logInfoToFile(logTag, slotLogTag
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getSourceName(), hasHead);
                    insertLoader(adLoader);
                    return takeNextLoader();
                }
            }
        }
        return null;
    }

    /**
     * Result handler for pendingSwitch mode; early returns decide the case, and only the last two
     * sections compare prices and may schedule dispatchAds.
     */
    public void processLoader(AdLoader adLoader) {
        if (isChainEmpty()) {
            return;
        }
        Boolean loadedFlag = loadedFlags.get(adLoader);
        boolean needTimeout = false;
        // A loaded ad that arrives after its timeout fired, or any loaded bid while the slot is
        // bidding, is not entered into the comparison; it is restarted and cached instead, and the
        // session is nudged only if an ad was already handed out.
        if (adLoader.loadSucceeded) {
            if (adLoader.isServerBidding() && Boolean.TRUE.equals(loadedFlag)) {
                loadedFlags.remove(adLoader);
                needTimeout = true;
            } else if ((adLoader.isBidding() || adLoader.isClientBidding()) && bidding) {
                needTimeout = true;
            }
            if (needTimeout) {
                AdLogger.logWarn(logTag,
                        logTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getSourceName());
                debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                restartLoader(adLoader);
                cacheLoader(sessionKey, adLoader);
                if (busy && adConfig != null) {
                    adConfig.dispatchEvent(sessionKey);
                }
                return;
            }
        }
        // In bidding mode only timing is recorded: the load and bid end times are stamped for a
        // server bid with a result that is not being timed, then onChainEmpty ends the handling.
        if (bidding) {
            if (adLoader.isServerBidding() && adLoader.hasBidResult() && !loadedFlags.containsKey(adLoader)) {
                long now = SystemClock.uptimeMillis();
                adLoader.getReportInfo().setLoadEndTime(now);
                if (adLoader.isServerBidding()) {
                    adLoader.getReportInfo().setBidEndTime(now);
                }
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                EventReporter8.reportAsync(adLoader.getReportInfo(), 500,
                        StringProtector.decrypt(new byte[]{}, new byte[]{}));
            } else {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            }
            onChainEmpty();
            return;
        }
        // Applies the bid floor: a bid under it is marked finished and failed with belowBidLimit
        // set, which isLoaderEligible then rejects. For example, a floor of 5.0 and an eCPM of 3.2
        // mark the loader as below the limit.
        if (adConfig.hasFlag64() && adLoader.isBidding()) {
            Double biddingLimit = adConfig.getBidLimitEcpm();
            if (biddingLimit != null && adLoader.getEcpm() < biddingLimit) {
                adLoader.loadFinished = true;
                adLoader.loadSucceeded = false;
                adLoader.belowBidLimit = true;
            }
        }
        // Once the chain validates, the overall timeout and any retry are cancelled and the
        // scheduler is told it expired.
        if (validateChain()) {
            mainHandler.removeCallbacksAndMessages(null);
            timeoutScheduler.onExpire();
        }
        // A server bid seen for the first time without its ad is not compared yet: it gets a FALSE
        // entry and a timeout message, and settleLoss is called on it before returning. Its next
        // result passes this check because the key now exists.
        if (!loadedFlags.containsKey(adLoader) && adLoader instanceof PriceCompeteAdLoader && adLoader.isBidding()
                && adLoader.isServerBidding() && !adLoader.loadSucceeded && !adLoader.belowBidLimit) {
            loadedFlags.put(adLoader, Boolean.FALSE);
            scheduleLoaderTimeout(adLoader);
            AdLogger.logDebug(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{})
                            + adLoader.getLoaderName() + StringProtector.decrypt(new byte[]{}, new byte[]{})
                            + adLoader.getSourceName() + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            ((PriceCompeteAdLoader) adLoader).settleLoss();
            adLoader.lossTracker.setNotifyTime(SystemClock.uptimeMillis());
            return;
        }
        AdLogger.logDebug(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getLoaderName()
                        + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getSourceName()
                        + StringProtector.decrypt(new byte[]{}, new byte[]{}));
        // From here the loader is no longer timed, so its pending timeout message is removed by
        // matching the loader object and its entry is dropped.
        messageHandler.removeMessages(MSG_LOADER_PRICED, adLoader);
        loadedFlags.remove(adLoader);
        if (isLoaderEligible(adLoader)) {
            // A loaded ad is cached and moved to the tail, after being detached, before the
            // search, so findBestReady sees it in its new position.
            if (adLoader.loadSucceeded) {
                onLoaderFailed(adLoader);
                debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                detachLoader(adLoader, false);
                cacheLoader(sessionKey, adLoader);
                debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                appendLoader(adLoader);
            }
            AdLoader bestLoader = findBestReady();
            if (bestLoader != null) {
                bestLoader.setChain(this);
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + bestLoader.getSourceName()
                                + StringProtector.decrypt(new byte[]{}, new byte[]{}) + bestLoader.getEcpm(), hasHead);
                // The best ready loader is moved to the head only while nothing has been handed
                // out; once busy, the head keeps what was already given out.
                if (!busy) {
                    debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                    detachLoader(bestLoader, false);
                    insertLoader(bestLoader);
                }
            }
            // When every loader is finished or timed out, timers are cleared, fromCache is set if
            // a ready loader exists, and dispatchAds is posted; otherwise the handler waits for
            // more results.
            if (hasFinishedChain()) {
                mainHandler.removeCallbacksAndMessages(null);
                if (bestLoader != null) {
                    fromCache = true;
                    AdLogger.logInfoToFile(logTag,
                            slotLogTag + bestLoader.getSourceName() + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                    + bestLoader.getPlugin().getName()
                                    + StringProtector.decrypt(new byte[]{}, new byte[]{}) + bestLoader.getChain(),
                            hasHead);
                }
                scheduleDispatch();
            } else {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            }
            return;
        }
        // An ineligible result can still end the wait when the chain is finished and some other
        // loader is ready; if instead every loader failed, only the timeout scheduler is
        // refreshed.
        if (hasFinishedChain() && findBestReady() != null) {
            mainHandler.removeCallbacksAndMessages(null);
            fromCache = true;
            scheduleDispatch();
        } else if (isChainReady()) {
            mainHandler.removeCallbacksAndMessages(null);
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            timeoutScheduler.refreshStatus();
        }
    }

    /**
     * Returns true once every loader has finished without success.
     */
    private boolean isChainReady() {
        // An empty chain counts as ready. The walk returns false at the first loader still loading
        // or the first that succeeded, so a chain of three failures gives true and a chain with
        // one success gives false.
        AdLoader next = head;
        int remaining;
        for (remaining = MAX_CHAIN_LENGTH; next != null && remaining > 0; remaining--, next = next.getNext()) {
            if (!next.loadFinished) {
                return false;
            }
            if (next.loadSucceeded) {
                return false;
            }
        }
        if (remaining == 0 && AdLogger.isEnabled()) {
            AdLogger.logDebugWithThrowable(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), new Throwable());
        }
        return true;
    }

    /**
     * Must be called before onRelease, processLoader or onPause, which all call the scheduler
     * without a null check; released is true only for the two scheduler types tested.
     */
    public void setTimeoutScheduler(AdLoadListener scheduler) {
        timeoutScheduler = scheduler;
        released = scheduler instanceof AdLoadController || scheduler instanceof AdLoadTask;
    }

    public void scheduleDispatch() {
        // Runs dispatchAds through HandlerUtil with false as the second argument; every
        // pendingSwitch path that wants a decision goes through here.
        HandlerUtil.runOnMainThread(this::dispatchAds, false);
    }

    /**
     * Decision step for pendingSwitch mode. When busy it only forwards the session event, and
     * outside bidding the chain must validate first. It then picks what goes to the head: the
     * floor-price winner, currentLoader, or the best ready loader, and hands it out through
     * settleAds.
     */
    private void dispatchAds() {
        if (busy) {
            AdLogger.logInfo(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            if (getSession() != null) {
                getSession().dispatchEvent(sessionKey);
            }
            return;
        }
        if (!bidding && !validateChain()) {
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            return;
        }
        AdLogger.logInfo(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
        AdLoader highestLoader = findHighestPriced();
        AdLoader bestLoader = findBestReady();
        if (bestLoader == null) {
            AdLogger.logInfo(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
        } else {
            AdLogger.logInfo(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + bestLoader.getSourceName()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}) + bestLoader.getEcpm());
        }
        boolean dispatchBest;
        boolean dispatchCurrent;
        // Outside sequential mode the only way forward is the floor: with minPrice 2.0, a best
        // eCPM of 2.5 dispatches it, while 1.8, no ready loader, or minPrice -1 makes the method
        // return and wait for setMinPrice.
        if (!sequential) {
            AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            double price;
            if (minPrice >= 0.0 && bestLoader != null && (price = bestLoader.getEcpm()) >= minPrice) {
                AdLogger.logInfo(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + price
                                + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                + minPrice + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                dispatchBest = true;
            } else {
                dispatchBest = false;
            }
            if (!dispatchBest) {
                AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            dispatchCurrent = false;
        } else {
            // highestLoader is chosen by bidPrice but compared by eCPM. currentLoader wins only on
            // a strictly higher eCPM and only when a next group exists; with 4.0 against 3.0 it
            // goes to the head, with 3.0 against 3.0 it does not.
            boolean hasHighest = highestLoader != null;
            dispatchCurrent = hasHighest && !noNextGroup && currentLoader.getEcpm() > highestLoader.getEcpm();
            if (dispatchCurrent) {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                + currentLoader.getEcpm() + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                + highestLoader.getEcpm()
                                + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            } else if (!hasHighest) {
                AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            }
            dispatchBest = false;
        }
        if (dispatchCurrent) {
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + currentLoader.getEcpm()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}) + highestLoader.getEcpm()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            fromCache = true;
            AdLoaderChain parentChain = currentLoader.getChain();
            if (parentChain != null) {
                debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                parentChain.detachLoader(currentLoader, false);
            }
            insertLoader(currentLoader);
        } else if (dispatchBest) {
            // A server-bidding winner sets pendingShow so the later block records it as
            // pendingLoader.
            if (bestLoader.isBidding() && bestLoader.isServerBidding()) {
                pendingShow = true;
            }
            insertLoader(bestLoader);
        } else {
            // Without a clear winner, a non-bidding chain that is still loading waits for more
            // results instead of settling early.
            if (!hasFinishedChain() && !bidding) {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                return;
            }
            if (bestLoader != null) {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                // With no next group, the best ready loader is taken without comparison.
                if (sequential && noNextGroup) {
                    AdLogger.logInfoToFile(logTag,
                            slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                    if (bestLoader.isBidding() && bestLoader.isServerBidding()) {
                        pendingShow = true;
                    }
                    insertLoader(bestLoader);
                } else {
                    AdLogger.logInfoToFile(logTag,
                            slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + bestLoader.getEcpm()
                                    + StringProtector.decrypt(new byte[]{}, new byte[]{}) + currentLoader.getEcpm(),
                            hasHead);
                    // Ties go to this chain: a best eCPM of 3.0 against a current eCPM of 3.0 puts
                    // bestLoader at the head.
                    if (bestLoader.getEcpm() >= currentLoader.getEcpm()) {
                        AdLogger.logInfoToFile(logTag,
                                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                        if (bestLoader.isBidding() && bestLoader.isServerBidding()) {
                            pendingShow = true;
                        }
                        insertLoader(bestLoader);
                    } else {
                        // currentLoader wins: it is detached from its own chain before insertion
                        // so it sits in only one chain.
                        AdLogger.logInfoToFile(logTag,
                                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                        fromCache = true;
                        AdLoader current = currentLoader;
                        if (current != null) {
                            AdLoaderChain parentChain = current.getChain();
                            if (parentChain != null) {
                                debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                                parentChain.detachLoader(currentLoader, false);
                            }
                        }
                        insertLoader(currentLoader);
                    }
                }
            } else {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                // Nothing is ready here and there is no other group, so the fallback handout runs
                // instead.
                if (noNextGroup) {
                    startLoading();
                    return;
                }
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adType, hasHead);
                fromCache = true;
                AdLoader current = currentLoader;
                if (current != null) {
                    AdLoaderChain parentChain = current.getChain();
                    if (parentChain != null) {
                        debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                        parentChain.detachLoader(currentLoader, false);
                    }
                }
                insertLoader(currentLoader);
            }
        }
        // fromCache is recomputed from what is ready, and a server-bidding price-compete winner is
        // remembered so handleLoaderLoad knows whose load to watch.
        if (pendingShow) {
            fromCache = findBestReady() != null;
            AdLoader winner = getWinner();
            if (winner instanceof PriceCompeteAdLoader && winner.isBidding() && winner.isServerBidding()) {
                pendingLoader = winner;
            }
        }
        settleAds();
    }

    /**
     * Returns the eligible loader with the highest non-null bidPrice. The first priced one seeds
     * the search, later ones replace it only when strictly higher, and unpriced ones are never
     * chosen; prices 2.0, null, 3.5, 3.5 give the first 3.5. Unlike findBestReady, the walk has no
     * length cap.
     */
    private AdLoader findHighestPriced() {
        AdLoader next = head;
        AdLoader best = null;
        if (next == null) {
            return null;
        }
        for (; next != null; next = next.getNext()) {
            if (isLoaderEligible(next)) {
                if (best != null || next.bidPrice == null) {
                    Double price = next.bidPrice;
                    if (price == null || !(price > best.bidPrice)) {
                        continue;
                    }
                }
                best = next;
            }
        }
        return best;
    }

    /**
     * Hands out the head for the pendingSwitch path. onChainFinish runs before tryFetchCached, the
     * listener call is posted, and busy plus the config event end the cycle; the head is read
     * three times because tryFetchCached may change it.
     */
    private void settleAds() {
        AdLoader adLoader = takeNextLoader();
        if (adLoader != null) {
            if (adLoader.isBidding() || adLoader.isClientBidding()) {
                onLoaderSwitch(adLoader, currentLoader);
            }
            adLoader.markDispatched();
        }
        String summary = adLoader != null
                ? StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getLoaderName()
                + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getSourceName()
                + StringProtector.decrypt(new byte[]{}, new byte[]{})
                + adLoader.getEcpm() + StringProtector.decrypt(new byte[]{}, new byte[]{})
                : "";
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + summary, hasHead);
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
        onChainFinish();
        tryFetchCached(adLoader);
        AdLoader secondary = takeNextLoader();
        String secondarySummary = secondary != null
                ? StringProtector.decrypt(new byte[]{}, new byte[]{}) + secondary.getLoaderName()
                + StringProtector.decrypt(new byte[]{}, new byte[]{})
                + secondary.getSourceName()
                + StringProtector.decrypt(new byte[]{}, new byte[]{})
                + secondary.getEcpm()
                + StringProtector.decrypt(new byte[]{}, new byte[]{}) : "";
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + secondarySummary, hasHead);
        HandlerUtil.postToMainThread(this::notifySettled);
        busy = true;
        if (adConfig != null) {
            adConfig.dispatchEvent(sessionKey);
        }
        AdLoader dispatched = takeNextLoader();
        String platformId = dispatched != null ? dispatched.getSourceName() : "";
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + platformId
                        + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
    }

    /**
     * Reads the head when it runs rather than when posted, so a later reorder changes which loader
     * is logged, then calls onAdLoaded.
     */
    private void notifySettled() {
        AdLoader adLoader = takeNextLoader();
        AdPositionManager adConfig = this.adConfig;
        if (adConfig != null && adLoader != null) {
            adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{})
                    + adLoader.getPlugin().getName());
            this.adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getPlugin());
            this.adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getCodeId());
            this.adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{})
                    + this.adConfig.getPositionId());
            this.adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getSourceName());
        }
        String platformId = adLoader != null ? adLoader.getSourceName() : "";
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + platformId
                        + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
        AdListener listener = this.listener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Same steps as notifySettled, posted from runBiddingRound; it also reads the head at run
     * time.
     */
    private void notifyDispatched() {
        AdLoader adLoader = takeNextLoader();
        AdPositionManager adConfig = this.adConfig;
        if (adConfig != null && adLoader != null) {
            adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{})
                    + adLoader.getPlugin().getName());
            this.adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getPlugin());
            this.adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getCodeId());
            this.adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{})
                    + this.adConfig.getPositionId());
            this.adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getSourceName());
        }
        String platformId = adLoader != null ? adLoader.getSourceName() : "";
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + platformId
                        + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
        AdListener listener = this.listener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Posted when a waited-for server bid finally loads; it reads the head separately for the
     * config log and the listener, and calls onAdLoaded only if a listener is set.
     */
    private void notifyPendingShown() {
        if (adConfig != null) {
            AdLoader adLoader = takeNextLoader();
            if (adLoader != null) {
                adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{})
                        + adLoader.getPlugin().getName());
                adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getPlugin());
                adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getCodeId());
                adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{}) + adConfig.getPositionId());
                adConfig.appendLog(StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getSourceName());
            }
        }
        if (listener != null) {
            AdLoader adLoader = takeNextLoader();
            String platformId = adLoader != null ? adLoader.getSourceName() : "";
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + platformId
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            listener.onAdLoaded();
        }
    }

    private void markLoaderReady(AdLoader adLoader) {
        adLoader.setReady(true);
    }

    /**
     * Tears down the sub-chain with this one and clears both handlers, so no timeout, retry or
     * per-loader message can fire on a destroyed chain.
     */
    @Override
    public void destroy() {
        super.destroy();
        AdLoaderChain subChain = this.subChain;
        if (subChain != null) {
            subChain.destroy();
        }
        mainHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts the load cycle: the loaders list is emptied first so only results from this cycle are
     * collected, then, if the scheduler allows it, every loader is started head to tail and
     * counted with the session.
     */
    @Override
    public void onRelease() {
        loaders.clear();
        if (!timeoutScheduler.checkCanProceed()) {
            return;
        }
        AdLoader adLoader = head;
        AdLogger.logInfo(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{})
                + (pendingSwitch
                ? StringProtector.decrypt(new byte[]{}, new byte[]{})
                : StringProtector.decrypt(new byte[]{}, new byte[]{})));
        while (adLoader != null) {
            String state;
            if (adLoader.isClientBidding()) {
                state = StringProtector.decrypt(new byte[]{}, new byte[]{});
            } else if (adLoader.isServerBidding()) {
                state = StringProtector.decrypt(new byte[]{}, new byte[]{});
            } else if (adLoader.isBidding()) {
                state = StringProtector.decrypt(new byte[]{}, new byte[]{});
            } else {
                state = StringProtector.decrypt(new byte[]{}, new byte[]{});
            }
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getCodeId()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{})
                            + adLoader.getSourceName()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{})
                            + adLoader.getPlugin().getName() + StringProtector.decrypt(new byte[]{}, new byte[]{})
                            + state + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            adLoader.load();
            getSession().incrementStateCount(slotKey);
            adLoader = adLoader.getNext();
        }

        // The overall timeout is armed only after every loader was started, and then the position
        // controller starts loading.
        mainHandler.postDelayed(timeoutScheduler.getTimeoutTask(), timeoutMillis);
        new AdPositionManager.ControllerHandle(adConfig).startLoading();
    }

    @Override
    public void onPause() {
        timeoutScheduler.onPause();
    }

    public AdLoaderChain getSubChain() {
        return this.subChain;
    }

    /**
     * Same routing as onLoaderReady, but the loader is marked ready only after routing and the
     * finish check, whereas dispatchLoader marks it before.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onLoaderPrepared(AdLoader adLoader) {
        AdLogger.logInfoToFile(logTag,
                String.format(StringProtector.decrypt(new byte[]{}, new byte[]{}), slotLogTag,
                        adLoader.getCodeId(), adLoader.bidPrice, adLoader.getSourceName(),
                        adLoader.getPlugin().getName()), hasHead);
        debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{})).append(adLoader.getSourceName())
                .append(StringProtector.decrypt(new byte[]{}, new byte[]{}))
                .append(adLoader.getCodeId())
                .append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
        if (pendingSwitch) {
            processLoader(adLoader);
        } else {
            handleLoaderLoad(adLoader);
        }
        if (!bidding || sequential) {
            onChainFinish();
        }
        markLoaderReady(adLoader);
    }

    /**
     * Returns true once every loader has finished or timed out while bidding.
     */
    public boolean hasFinishedChain() {
        // A loader counts as done when it finished loading or when it is a server bid whose
        // timeout fired. For example, with A finished and B a server bid flagged FALSE, the result
        // is false; once B's timeout sets TRUE, the result is true. An empty chain gives true.
        AdLoader next = head;
        int remaining = MAX_CHAIN_LENGTH;
        while (next != null && remaining > 0) {
            Boolean loadedFlag = loadedFlags.get(next);
            boolean timedOut = next.isServerBidding() && Boolean.TRUE.equals(loadedFlag);
            if (!next.loadFinished && !timedOut) {
                return false;
            }
            remaining--;
            next = next.getNext();
        }
        if (remaining == 0 && AdLogger.isEnabled()) {
            AdLogger.logDebugWithThrowable(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), new Throwable());
        }
        return true;
    }

    /**
     * Result handler when pendingSwitch is clear. It first handles the awaited pendingLoader and
     * delayedLoader, then bidding timing, and finally the waterfall choice, which posts
     * runBiddingRound.
     */
    public void handleLoaderLoad(AdLoader adLoader) {
        if (isChainEmpty()) {
            return;
        }
        AdLoader pending = this.pendingLoader;
        // A late load of the awaited winner after its retry already ran is only collected into
        // loaders when it succeeded.
        if (pending != null && adLoader == pending) {
            if (loadCompleted) {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                if (adLoader.isBidding() && adLoader.isServerBidding() && adLoader.loadSucceeded) {
                    loaders.add(adLoader);
                }
                return;
            }
            if (adLoader.isBidding() && adLoader.isServerBidding()) {
                mainHandler.removeCallbacksAndMessages(null);
                // The awaited server bid loaded in time: timers are cleared and the head is handed
                // out here directly, without another round.
                if (adLoader.loadSucceeded) {
                    onLoaderFailed(adLoader);
                    onLoaderSwitch(adLoader, currentLoader);
                    AdLoader first = takeNextLoader();
                    String summary = first != null
                            ? StringProtector.decrypt(new byte[]{}, new byte[]{}) + first.getLoaderName()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{})
                            + first.getSourceName()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{})
                            + first.getEcpm()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}) : "";
                    AdLogger.logInfoToFile(logTag,
                            slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + summary, hasHead);
                    AdLogger.logInfoToFile(logTag,
                            slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                    tryFetchCached(first);
                    AdLoader secondary = takeNextLoader();
                    String secondarySummary = secondary != null
                            ? StringProtector.decrypt(new byte[]{}, new byte[]{}) + secondary.getLoaderName()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{})
                            + secondary.getSourceName()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{})
                            + secondary.getEcpm()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}) : "";
                    AdLogger.logInfoToFile(logTag,
                            slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + secondarySummary,
                            hasHead);
                    HandlerUtil.postToMainThread(this::notifyPendingShown);
                    busy = true;
                    if (adConfig != null) {
                        adConfig.dispatchEvent(sessionKey);
                    }
                    return;
                }
                AdLogger.logInfo(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                + this.pendingLoader.getSourceName());
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                + this.pendingLoader.getSourceName(), hasHead);
                // The awaited bid came back without an ad, so it is restarted and a new round runs
                // with skipSearch set; handling then continues with the checks below.
                finishLoader(this.pendingLoader);
            }
        }
        AdLoader delayed = this.delayedLoader;
        // Result for a loader delayed in runBiddingRound: a success is cached and the timers and
        // the field cleared, a failure is only logged, and in both cases nothing else is done.
        if (delayed != null && adLoader == delayed) {
            if (adLoader.loadSucceeded) {
                mainHandler.removeCallbacksAndMessages(null);
                cacheLoader(sessionKey, adLoader);
                this.delayedLoader = null;
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            } else {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            }
            return;
        }
        // Bidding mode only records timing; onChainEmpty runs here only in sequential mode.
        if (bidding) {
            if (adLoader.isServerBidding() && adLoader.hasBidResult() && !adLoader.loadFinished) {
                long now = SystemClock.uptimeMillis();
                adLoader.getReportInfo().setLoadEndTime(now);
                if (adLoader.isServerBidding()) {
                    adLoader.getReportInfo().setBidEndTime(now);
                }
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                EventReporter8.reportAsync(adLoader.getReportInfo(), 500,
                        StringProtector.decrypt(new byte[]{}, new byte[]{}));
            } else {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            }
            if (sequential) {
                onChainEmpty();
            }
            return;
        }
        // The highest-priced eligible loader is moved to the head at once, even while other
        // loaders are loading; a round is posted only once the chain validates.
        if (isLoaderEligible(adLoader)) {
            if (adLoader.loadSucceeded) {
                onLoaderFailed(adLoader);
            }
            AdLoader bestLoader = findHighestPriced();
            if (bestLoader != null) {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                detachLoader(bestLoader, false);
                insertLoader(bestLoader);
            }
            if (validateChain()) {
                mainHandler.removeCallbacksAndMessages(null);
                if (bestLoader != null) {
                    fromCache = true;
                    AdLogger.logInfoToFile(logTag,
                            slotLogTag + bestLoader.getSourceName() + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                    + bestLoader.getPlugin().getName(), hasHead);
                }
                scheduleBiddingRound();
            } else {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            }
            return;
        }
        // An ineligible result can still trigger a round when the chain validates and some priced
        // loader exists.
        if (validateChain() && hasHighestPriced()) {
            mainHandler.removeCallbacksAndMessages(null);
            fromCache = true;
            scheduleBiddingRound();
            return;
        }
        // When every loader failed and none holds a server bid result, the timers are cleared, the
        // chain is emptied and the scheduler is paused.
        if (allLoadersExhausted()) {
            mainHandler.removeCallbacksAndMessages(null);
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            clearChain(true);
            onPause();
        }
    }

    /**
     * Handles the group event: sequential is always set, currentLoader becomes the group's head,
     * and noNextGroup records whether that head was missing. A decision is then scheduled unless
     * the chain does not validate outside bidding mode.
     */
    private void setAdGroup(AbstractAdController group2) {
        this.group2 = group2;
        sequential = true;
        if (group2 == null) {
            noNextGroup = true;
        } else {
            this.currentLoader = group2.takeNextLoader();
            noNextGroup = currentLoader == null;
        }
        if (!validateChain() && !bidding) {
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
        } else if (pendingSwitch) {
            scheduleDispatch();
        } else {
            scheduleBiddingRound();
        }
    }

    private void appendGroupLog(AbstractAdController controller) {
        // Copies the controller's log into debugLog between two markers when one exists; a null
        // controller or buffer adds nothing.
        StringBuffer log = controller != null ? controller.getLogBuffer() : null;
        if (log != null) {
            debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
            debugLog.append(log);
            debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    private void scheduleLoaderTimeout(AdLoader adLoader) {
        // The loader is stored as obj so processLoader can remove just this loader's message with
        // removeMessages(what, obj).
        Message message = Message.obtain(messageHandler, MSG_LOADER_PRICED, adLoader);
        messageHandler.sendMessageDelayed(message, timeoutMillis);
    }

    /**
     * The floor is stored before any check, so a later dispatchAds uses it even when this call
     * settles nothing. It settles right away only when idle, not bidding and the chain is
     * finished: with price 1.5 and a best eCPM of 2.0 it hands out; a negative price never does.
     */
    private void setMinPrice(double price) {
        this.minPrice = price;
        if (busy) {
            AdLogger.logDebug(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + price
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        if (bidding) {
            AdLogger.logDebug(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + price
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        if (!hasFinishedChain()) {
            AdLogger.logDebug(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + price
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        AdLoader adLoader = findBestReady();
        if (adLoader != null) {
            if (adLoader.getEcpm() >= price && price >= 0.0) {
                AdLogger.logDebug(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + price
                                + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getEcpm()
                                + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                insertLoader(adLoader);
                settleAds();
            } else {
                AdLogger.logDebug(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + price
                                + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adLoader.getEcpm()
                                + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            }
        } else {
            AdLogger.logDebug(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + price
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    private void applyPriceEvent(AdEvent event) {
        // Runs on the main thread, posted from update, so the floor is applied alongside the other
        // handlers.
        setMinPrice(event.value);
    }

    /**
     * Runs timeoutMillis after a floor-clearing loader lost to currentLoader without loading;
     * loadCompleted lets the next round run even if the chain does not validate.
     */
    private void retryLoader(AdLoader adLoader) {
        loadCompleted = true;
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
        finishLoader(adLoader);
    }

    /**
     * Gives up on a waited loader: restarts it if present, clears busy and fromCache so a new
     * choice can be made, sets skipSearch so that choice falls back to currentLoader, then
     * schedules the matching decision step.
     */
    private void finishLoader(AdLoader adLoader) {
        if (adLoader != null) {
            debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
            restartLoader(adLoader);
        }
        busy = false;
        fromCache = false;
        skipSearch = true;
        if (pendingSwitch) {
            scheduleDispatch();
        } else {
            scheduleBiddingRound();
        }
    }

    /**
     * Runs timeoutMillis after a server-bidding winner was chosen without its ad; it gives up on
     * that winner through finishLoader.
     */
    private void retryPendingLoader() {
        loadCompleted = true;
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
        finishLoader(pendingLoader);
    }

    /**
     * True only when every loader finished and failed and none holds a server bid result; an empty
     * chain gives true.
     */
    private boolean allLoadersExhausted() {
        AdLoader adLoader = head;
        while (adLoader != null) {
            if (adLoader.isBidding() && adLoader.isServerBidding() && adLoader.hasBidResult()) {
                return false;
            }
            if (!adLoader.loadFinished) {
                return false;
            }
            if (adLoader.loadSucceeded) {
                return false;
            }
            adLoader = adLoader.getNext();
        }
        return true;
    }

    /**
     * Notifies every other bidding loader that the winner was chosen, then keeps only the winner.
     */
    private void resolveCompetitors() {
        // Server-bidding losers are always notified, other bidding losers only when their ad
        // loaded; non-bidding loaders are skipped. The chain is then cleared and only the winner
        // put back.
        if (finished) {
            return;
        }
        AdLogger.logInfo(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
        if (head == null) {
            return;
        }
        AdLoader winner = getWinner();
        if (winner == null) {
            return;
        }
        for (AdLoader next = head; next != null; next = next.getNext()) {
            if (next != winner && next.isBidding()) {
                if (next.isServerBidding()) {
                    next.notifyBidLoss(winner);
                } else if (next.loadFinished && next.loadSucceeded) {
                    next.notifyBidLoss(winner);
                }
            }
        }
        clearChain(false);
        insertLoader(winner);
        AdLogger.logInfo(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
        finished = true;
    }

    /**
     * Decision step when pendingSwitch is clear. It picks the highest-priced loader, compares it
     * with the sub-chain or currentLoader, sets its second-price loader, puts the winner at the
     * head, resolves competitors and either waits for a server bid or hands the ad out.
     */
    private void runBiddingRound() {
        if (busy) {
            // When busy and currentLoader is not at the head, currentLoader is cached in its own
            // chain and that chain's position manager gets the event, so the other group keeps its
            // ad.
            if (currentLoader != null) {
                AdLoader nextLoader = takeNextLoader();
                if (nextLoader != null && nextLoader == currentLoader) {
                    return;
                }
                if (currentLoader.getChain() != null) {
                    currentLoader.getChain().cacheLoader(sessionKey, currentLoader);
                    if (currentLoader.getPositionManager() != null) {
                        currentLoader.getPositionManager().dispatchEvent(sessionKey);
                    }
                }
            }
            return;
        }
        if (!bidding && !loadCompleted && !validateChain()) {
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            return;
        }
        AdLogger.logInfo(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
        AdLoader bestLoader;
        // After a failed wait skipSearch forces the no-winner branch, so the slot falls back to
        // currentLoader or startLoading.
        if (skipSearch) {
            bestLoader = null;
        } else {
            bestLoader = findHighestPriced();
        }
        if (bestLoader == null) {
            AdLogger.logInfo(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
        } else {
            AdLogger.logInfo(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + bestLoader.getSourceName()
                            + StringProtector.decrypt(new byte[]{}, new byte[]{}) + bestLoader.getEcpm());
        }
        AdLoader subBestLoader;
        boolean doSelectBest;
        // Outside sequential mode the sub-chain's selected and next loaders decide if bestLoader
        // may be chosen and which one becomes its second-price loader. With best 3.0 and a
        // selected loader of 4.0 that did not load, a next loader of 2.5 becomes the second; with
        // a next loader of 3.5 the round returns.
        if (!sequential) {
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            if (bestLoader != null) {
                AdLoaderChain chain = this.subChain;
                if (chain != null) {
                    AdChainState state = chain.getState();
                    AdLoader primary = state.selectedLoader;
                    subBestLoader = state.nextLoader;
                    double value = bestLoader.getEcpm();
                    if (primary != null) {
                        double primaryValue = primary.getEcpm();
                        AdLogger.logInfo(logTag,
                                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + primary.getSourceName()
                                        + StringProtector.decrypt(new byte[]{}, new byte[]{}) + primaryValue);
                        // A loaded selected loader with a higher eCPM keeps the slot, so this
                        // round returns.
                        if (!(value >= primaryValue)) {
                            if (!primary.loadSucceeded) {
                                if (subBestLoader == null) {
                                    AdLogger.logInfo(logTag,
                                            slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                                    doSelectBest = true;
                                    primary = null;
                                } else {
                                    double secondaryValue = subBestLoader.getEcpm();
                                    AdLogger.logInfo(logTag,
                                            slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                                    + subBestLoader.getSourceName()
                                                    + StringProtector.decrypt(new byte[]{}, new byte[]{}) + secondaryValue);
                                    if (value >= secondaryValue) {
                                        AdLogger.logInfo(logTag,
                                                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                                        primary = subBestLoader;
                                        doSelectBest = true;
                                    } else {
                                        doSelectBest = false;
                                        primary = null;
                                    }
                                }
                            } else {
                                doSelectBest = false;
                                primary = null;
                            }
                        } else {
                            AdLogger.logInfo(logTag,
                                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                            doSelectBest = true;
                        }
                        // Whatever is left in primary becomes the sub-chain candidate for the
                        // second-price choice below.
                        subBestLoader = primary;
                    } else if (subBestLoader != null) {
                        double secondaryValue = subBestLoader.getEcpm();
                        AdLogger.logInfo(logTag,
                                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                        + subBestLoader.getSourceName()
                                        + StringProtector.decrypt(new byte[]{}, new byte[]{}) + secondaryValue);
                        if (value >= secondaryValue) {
                            AdLogger.logInfo(logTag,
                                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                            doSelectBest = true;
                        } else {
                            doSelectBest = false;
                            subBestLoader = null;
                        }
                    } else {
                        doSelectBest = false;
                        subBestLoader = null;
                    }
                } else {
                    doSelectBest = false;
                    subBestLoader = null;
                }
            } else {
                doSelectBest = false;
                subBestLoader = null;
            }
            if (!doSelectBest) {
                return;
            }
        } else {
            doSelectBest = false;
            subBestLoader = null;
        }
        if (bestLoader != null) {
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            // With flag 64 the bid floor applies; a best bid under it ends the competition:
            // bidding loaders from bestLoader to the tail are told they lost, the chain is cleared
            // and currentLoader is put at the head.
            boolean withConfig = !adConfig.hasFlag64();
            boolean pricedBidding = adConfig.hasFlag64();
            Double bidLimitEcpm = adConfig.getBidLimitEcpm();
            if (pricedBidding) {
                if (bidLimitEcpm != null && bestLoader.getEcpm() < bidLimitEcpm) {
                    AdLogger.logInfoToFile(logTag,
                            slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + bestLoader.biddingPrice
                                    + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adConfig.getBidLimitEcpm()
                                    + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                    for (AdLoader next = bestLoader; next != null; next = next.getNext()) {
                        if (next.isBidding()) {
                            if (next.isServerBidding()) {
                                next.notifyBidLoss(bestLoader);
                            } else if (next.loadFinished && next.loadSucceeded) {
                                next.notifyBidLoss(bestLoader);
                            }
                        }
                    }
                    clearChain(false);
                    fromCache = true;
                    pendingShow = false;
                    AdLoader current = currentLoader;
                    if (current != null) {
                        AdLoaderChain subGroup = current.getChain();
                        if (subGroup != null) {
                            debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                            subGroup.detachLoader(currentLoader, false);
                        }
                        insertLoader(currentLoader);
                    }
                } else {
                    AdLogger.logInfoToFile(logTag,
                            slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                    + adConfig.getBidLimitEcpm(), hasHead);
                    // The best bid cleared the floor, so it still goes through the usual
                    // comparison.
                    withConfig = true;
                }
            }
            if (withConfig) {
                // Compares with currentLoader unless a sub-chain pick was made or this is the last
                // group. Ties go to bestLoader. Its second loader is the next best when that beats
                // currentLoader, else currentLoader: with best 5, current 3 and next 4 the second
                // is next; with next 2 it is current.
                if (!doSelectBest && (!sequential || !noNextGroup)) {
                    AdLogger.logInfoToFile(logTag,
                            slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + bestLoader.getEcpm()
                                    + StringProtector.decrypt(new byte[]{}, new byte[]{}) + currentLoader.getEcpm(),
                            hasHead);
                    if (bestLoader.getEcpm() >= currentLoader.getEcpm()) {
                        AdLogger.logInfoToFile(logTag,
                                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                        AdLoader next = findBestExcluding(bestLoader);
                        bestLoader.setSecondLoader(next == null || !(next.getEcpm() > currentLoader.getEcpm())
                                ? currentLoader : next);
                        if (bestLoader.isBidding() && bestLoader.isServerBidding()) {
                            pendingShow = true;
                        }
                        insertLoader(bestLoader);
                    } else {
                        AdLogger.logInfoToFile(logTag,
                                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                        // currentLoader wins. A best bid that cleared the floor is detached: an
                        // unloaded server bid makes the slot busy and is retried after
                        // timeoutMillis through delayedLoader, while a loaded non-server loader is
                        // cached.
                        fromCache = true;
                        if (adConfig.hasFlag64() && adConfig.getBidLimitEcpm() != null
                                && bestLoader.getEcpm() >= adConfig.getBidLimitEcpm()) {
                            AdLogger.logInfoToFile(logTag,
                                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{})
                                            + adConfig.getBidLimitEcpm(), hasHead);
                            debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                            detachLoader(bestLoader, false);
                            bestLoader.setSecondLoader(null);
                            if (bestLoader.isServerBidding()) {
                                if (!bestLoader.loadSucceeded) {
                                    busy = true;
                                    delayedLoader = bestLoader;
                                    AdLoader delayed = bestLoader;
                                    mainHandler.postDelayed(() -> retryLoader(delayed), timeoutMillis);
                                    ((PriceCompeteAdLoader) bestLoader).settleLoss();
                                }
                            } else if (bestLoader.loadSucceeded) {
                                AdLogger.logInfoToFile(logTag,
                                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                                cacheLoader(sessionKey, bestLoader);
                                onLoaderFailed(bestLoader);
                            }
                        }
                        AdLoader current = currentLoader;
                        if (current != null) {
                            AdLoaderChain subGroup = current.getChain();
                            if (subGroup != null) {
                                debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                                subGroup.detachLoader(currentLoader, false);
                            }
                        }
                        insertLoader(currentLoader);
                    }
                } else {
                    if (doSelectBest) {
                        AdLogger.logInfoToFile(logTag,
                                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                    }
                    if (sequential && noNextGroup) {
                        AdLogger.logInfoToFile(logTag,
                                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                    }
                    // The sub-chain candidate is the second only when it loaded and beats the next
                    // best, or when there is no next best; otherwise the next best is. For
                    // example, a loaded candidate at 4.0 against a next best of 3.0 becomes the
                    // second.
                    AdLoader next = findBestExcluding(bestLoader);
                    bestLoader.setSecondLoader(subBestLoader == null || !subBestLoader.loadFinished
                            || !subBestLoader.loadSucceeded
                            || next != null && !(subBestLoader.getEcpm() > next.getEcpm()) ? next : subBestLoader);
                    if (bestLoader.isBidding() && bestLoader.isServerBidding()) {
                        pendingShow = true;
                    }
                    insertLoader(bestLoader);
                }
            }
        } else {
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            // No priced winner and no other group, so the fallback handout runs; otherwise
            // currentLoader is moved here and handed out.
            if (noNextGroup) {
                startLoading();
                return;
            }
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + adType, hasHead);
            fromCache = true;
            AdLoader current = currentLoader;
            if (current != null) {
                AdLoaderChain subGroup = current.getChain();
                if (subGroup != null) {
                    debugLog.append(StringProtector.decrypt(new byte[]{}, new byte[]{}));
                    subGroup.detachLoader(currentLoader, false);
                }
            }
            insertLoader(currentLoader);
        }
        // Runs for every outcome above, so losers are told once and only the winner stays in the
        // chain.
        resolveCompetitors();
        if (pendingShow) {
            AdLogger.logInfoToFile(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
            AdLoader winner = getWinner();
            if (winner == null) {
                if (!fromCache) {
                    AdLogger.logWarn(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
                }
            } else {
                winner.markDispatched();
            }
            // A server-bidding winner without its ad makes the slot wait: handleLoaderLoad hands
            // it out when it loads, or retryPendingLoader gives up after timeoutMillis.
            if (winner instanceof PriceCompeteAdLoader && winner.isBidding() && winner.isServerBidding()
                    && !winner.loadSucceeded) {
                AdLogger.logInfoToFile(logTag,
                        slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
                pendingLoader = winner;
                busy = true;
                mainHandler.postDelayed(this::retryPendingLoader, timeoutMillis);
                ((PriceCompeteAdLoader) pendingLoader).settleLoss();
                pendingLoader.lossTracker.setNotifyTime(SystemClock.uptimeMillis());
                return;
            }
        }
        // Handout: the switch callback runs for bidding winners, the finish check runs before
        // tryFetchCached, the listener call is posted, and busy ends this cycle's choosing.
        AdLoader priceCompare = takeNextLoader();
        if (priceCompare != null) {
            if (priceCompare.isBidding() || priceCompare.isClientBidding()) {
                onLoaderSwitch(priceCompare, currentLoader);
            }
            priceCompare.markDispatched();
        }
        onChainFinish();
        String summary = priceCompare != null
                ? StringProtector.decrypt(new byte[]{}, new byte[]{}) + priceCompare.getLoaderName()
                + StringProtector.decrypt(new byte[]{}, new byte[]{})
                + priceCompare.getSourceName()
                + StringProtector.decrypt(new byte[]{}, new byte[]{})
                + priceCompare.getEcpm()
                + StringProtector.decrypt(new byte[]{}, new byte[]{}) : "";
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + summary, hasHead);
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), hasHead);
        tryFetchCached(priceCompare);
        AdLoader secondary = takeNextLoader();
        String secondarySummary = secondary != null
                ? StringProtector.decrypt(new byte[]{}, new byte[]{}) + secondary.getLoaderName()
                + StringProtector.decrypt(new byte[]{}, new byte[]{})
                + secondary.getSourceName()
                + StringProtector.decrypt(new byte[]{}, new byte[]{})
                + secondary.getEcpm()
                + StringProtector.decrypt(new byte[]{}, new byte[]{}) : "";
        AdLogger.logInfoToFile(logTag,
                slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + secondarySummary, hasHead);
        HandlerUtil.postToMainThread(this::notifyDispatched);
        busy = true;
        if (adConfig != null) {
            adConfig.dispatchEvent(sessionKey);
        }
    }

    /**
     * Finds the best competing loader other than the given one.
     */
    private AdLoader findBestExcluding(AdLoader ignored) {
        // Excludes the given loader. A server bid counts by bidPrice even before its ad loads, and
        // any other loader only once loaded; replacement needs a strictly higher price, so with
        // prices 4.0 and 4.0 the first is kept.
        AdLoader next = head;
        AdLoader bestLoader = null;
        if (next == null) {
            return null;
        }
        for (; next != null; next = next.getNext()) {
            if (next != ignored) {
                if (next.isBidding() && next.isServerBidding()) {
                    if (bestLoader == null && next.bidPrice != null) {
                        bestLoader = next;
                        continue;
                    }
                    Double price = next.bidPrice;
                    if (price != null && price > bestLoader.bidPrice) {
                        bestLoader = next;
                        continue;
                    }
                }
                if (next.loadFinished && next.loadSucceeded) {
                    if (bestLoader != null || next.bidPrice == null) {
                        Double price = next.bidPrice;
                        if (price == null || !(price > bestLoader.bidPrice)) {
                            continue;
                        }
                    }
                    bestLoader = next;
                }
            }
        }
        return bestLoader;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only AdEvent arguments are handled; the event id picks one of four actions, and an
        // unknown id does nothing.
        if (!(arg instanceof AdEvent)) {
            return;
        }
        AdEvent event = (AdEvent) arg;
        String command = event.id;
        // This id schedules the matching decision step and then runs the finish check.
        if (StringProtector.decrypt(new byte[]{}, new byte[]{}).equals(command)) {
            AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            if (pendingSwitch) {
                scheduleDispatch();
            } else {
                scheduleBiddingRound();
            }
            onChainFinish();
        } else if (StringProtector.decrypt(new byte[]{}, new byte[]{}).equals(command)) {
            appendGroupLog(event.controller);
            setAdGroup(event.controller);
        } else if (StringProtector.decrypt(new byte[]{}, new byte[]{}).equals(command)) {
            AdLogger.logDebug(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}) + event.value);
            // The floor from event.value is applied through a main-thread post rather than inline.
            HandlerUtil.postToMainThread(() -> applyPriceEvent(event));
        } else if (StringProtector.decrypt(new byte[]{}, new byte[]{}).equals(command)) {
            // This id only schedules the matching decision step, without the finish check.
            AdLogger.logDebug(logTag, slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}));
            if (pendingSwitch) {
                scheduleDispatch();
            } else {
                scheduleBiddingRound();
            }
        }
    }

    public void scheduleBiddingRound() {
        // Posts runBiddingRound through HandlerUtil the same way scheduleDispatch posts
        // dispatchAds.
        HandlerUtil.runOnMainThread(this::runBiddingRound, false);
    }

    public AdLoader getWinner() {
        // Without fromCache there is no winner even if the chain has a head, so callers treat null
        // as no choice made yet.
        return fromCache && head != null ? head.findWinner() : null;
    }

    /**
     * Stricter than findHighestPriced: a loader must be eligible and also loaded, so a server bid
     * without its ad is never returned here. Ties keep the earlier loader, unpriced loaders are
     * never chosen, and at most 25 links are examined.
     */
    public AdLoader findBestReady() {
        AdLoader adLoader = head;
        AdLoader best = null;
        if (adLoader == null) {
            return null;
        }
        int remaining;
        for (remaining = MAX_CHAIN_LENGTH; adLoader != null && remaining > 0; remaining--, adLoader = adLoader.getNext()) {
            if (isLoaderEligible(adLoader) && adLoader.loadFinished && adLoader.loadSucceeded) {
                if (best != null || adLoader.bidPrice == null) {
                    Double price = adLoader.bidPrice;
                    if (price == null || !(price > best.bidPrice)) {
                        continue;
                    }
                }
                best = adLoader;
            }
        }
        if (remaining == 0 && AdLogger.isEnabled()) {
            AdLogger.logDebugWithThrowable(logTag,
                    slotLogTag + StringProtector.decrypt(new byte[]{}, new byte[]{}), new Throwable());
        }
        return best;
    }

    public boolean hasHighestPriced() {
        // Used by handleLoaderLoad to tell whether any eligible priced loader exists, loaded or
        // not.
        return findHighestPriced() != null;
    }
}
