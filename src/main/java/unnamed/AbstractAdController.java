/*
 * Runs one level of a chained ad waterfall: each controller starts the loaders linked from head,
 * gathers their results, decides when one can be shown, and hands control to its parent chain when
 * it has too few. onRelease starts the loads and arms a delayed loadAdsNow on the main-thread
 * Handler. Loader callbacks go through handleLoadedAd, which either caches a result, shows it
 * through onAdReady, or defers to handleAdResult and evaluateNextLoad. onPause escalates to
 * parent.onRelease, while the root chain shows or fails through showFallbackOrLoad. Once an
 * Observer is registered, several outcome points publish AdEvents instead of calling the listener
 * or session.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Observer;

/**
 * Subclasses can override the empty hooks onCycleFinished and onPrepareLoad. The remaining flow
 * works on fields inherited from AdLoaderChain, such as head, parent, cursor, tracking and
 * fromCache.
 */
public abstract class AbstractAdController extends AdLoaderChain {

    /**
     * Holds the selected and next loader for this level; getState may return an ancestor's copy
     * instead, through getRootChainState.
     */
    public final AdChainState adChainState = new AdChainState();
    /**
     * Bound to the main looper, so the delayed loadAdsNow always runs on the UI thread.
     * removeCallbacksAndMessages(null) on it cancels that pending fallback once an ad has been
     * chosen.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set once an ad has been shown for this cycle. It blocks the isPrecedingFinished shortcuts in
     * handleLoadedAd and handleAdResult from showing a second one.
     */
    public boolean isPriorityAdShown;
    /**
     * -1 marks "no price yet". onPause only reports the price when it is 0 or more, and onRelease
     * sets it from the last loader in the chain.
     */
    public double bestPrice = -1;
    public volatile boolean isLoading = false;
    /**
     * Best loaded candidate so far. A loader replaces it only when isHigherPriority(currentLoader,
     * loader) holds, so the candidate with the smaller priority number is kept.
     */
    public AdLoader currentLoader;
    /**
     * Created lazily by addObserver. It stays null until then, so hasObservers checks it for null
     * before counting.
     */
    public AdObservable adObservable;

    public AbstractAdController(Session session) {
        super(session);
    }

    public void onCycleFinished() {
    }

    public void onPrepareLoad() {
    }

    /**
     * Delayed fallback posted by scheduleLoad. It stops waiting, marks the chain as tracking so
     * later successes go to addPendingAd, and tries to show something that is already cached.
     */
    private void loadAdsNow() {
        tracking = true;
        fromCache = false;
        // A loader cached under this session key is tried first. The config's fallback ad
        // overrides it when its code id equals this slot's key.
        AdLoader loader = getLoaderByKey(sessionKey, 0);
        AdLoader fallback = adConfig.getFallbackAd();
        if (fallback != null && fallback.getCodeId().equals(slotKey)) {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            loader = fallback;
        }
        if (loader != null) {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName(), hasHead);
            insertLoader(loader);
            fromCache = true;
            onAdReady(loader);
            AdLogger.logDebug(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            onChainFinish();
        } else {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            // Only the root chain looks elsewhere; a child chain with nothing cached goes straight
            // to the priority check at the end.
            if (parent == null) {
                // walk up from the current state looking for any chain that still holds loaders
                for (AdLoaderChain current = getSession().getCurrentAdState(); current != null; current = current.getParent()) {
                    // Takes the best loader from the first chain on the way up whose loaders list
                    // is non-empty and gives a result. It then clears this chain's own list so
                    // those entries are not offered again.
                    if (current.loaders.size() > 0) {
                        AdLoader best = pickBest(current.loaders);
                        if (best != null) {
                            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + best.getSourceName(), hasHead);
                            insertLoader(best);
                            fromCache = true;
                            loaders.clear();
                            onAdReady(best);
                            break;
                        }
                    }
                }
                // onChainFinish runs even when the walk found nothing, so the session still gets a
                // result for this slot.
                AdLogger.logDebug(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                onChainFinish();
            }
        }
        // Escalates when nothing came from cache or fewer successes than priority were counted.
        // For example, with priority 2 and a cursor count of 1, onPause runs even after a cached
        // ad was shown.
        if (!fromCache || cursor.getCount() < priority) {
            onPause();
        }
    }

    @Override
    public void onChainFinish() {
        if (hasObservers()) {
            AdEvent event = new AdEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adObservable.notifyObservers(event);
            return;
        }
        if (isFromCache()) {
            if (parent == null) {
                getSession().handleLoadResult(slotKey);
            }
        } else {
            // A valid chain that did not come from cache ends here. A child chain returns without
            // reporting, leaving the report to its root.
            if (validateChain() && !fromCache) {
                if (parent == null) {
                    getSession().handleLoadResult(slotKey);
                }
                return;
            }
            if (tracking) {
                if (takeNextLoader() != null) {
                    getSession().handleLoadResult(slotKey);
                    return;
                }
                if (parent == null) {
                    getSession().handleLoadResult(slotKey);
                    return;
                }
            }
            // Last chance to report when none of the earlier branches returned.
            if (validateChain()) {
                getSession().handleLoadResult(slotKey);
            }
        }
    }

    @Override
    public void onRelease() {
        loaders.clear();
        if (isChainEmpty()) {
            onPause();
        } else {
            AdLoader next;
            // getNext is read after load(), so the walk follows the links as they stand once each
            // load has started. The session counter goes up once per loader started.
            for (AdLoader ad = head; ad != null; ad = next) {
                AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + ad.getLoaderId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + ad.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + ad.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
                debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getLevel()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                ad.load();
                getSession().incrementStateCount(slotKey);
                next = ad.getNext();
                if (next == null) {
                    // Only the last loader's eCPM is kept, and onPause later reports it to
                    // observers.
                    bestPrice = ad.getEcpm();
                }
            }
            // The delayed fallback is armed only when the cursor's hits are outside 1..level; for
            // example, with 0 hits it is always scheduled.
            if (!isWithinTimeLimit()) {
                scheduleLoad();
            } else {
                AdLogger.logDebug(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // Points the shared state at the first loader, since nothing has been resolved yet for
            // this level.
            adChainState.nextLoader = head;
        }
    }

    @Override
    public void onPause() {
        if (hasObservers() && bestPrice >= 0) {
            AdEvent event = new AdEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            event.value = bestPrice;
            adObservable.notifyObservers(event);
        }
        if (parent != null) {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            // The per-level debug text is discarded before moving up, so the parent starts with an
            // empty buffer.
            debugLog.setLength(0);
            parent.onRelease();
        } else {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            showFallbackOrLoad();
            // Set after showFallbackOrLoad, so later loader callbacks at the root no longer take
            // the show-now branches.
            isPriorityAdShown = true;
        }
    }

    @Override
    public void onLoaderReady(AdLoader loader) {
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
        debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getWeight()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getSourceName()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getPriority()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        handleLoadedAd(loader);
        if (!tracking) {
            if (head == null) {
                if (hasObservers()) {
                    AdEvent event = new AdEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    adObservable.notifyObservers(event);
                }
            } else {
                onChainFinish();
            }
        }
    }

    @Override
    public void onLoaderPrepared(AdLoader loader) {
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm(), hasHead);
        debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getWeight()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getSourceName()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getPriority()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        handleLoadedAd(loader);
        if (!tracking) {
            if (head == null) {
                if (hasObservers()) {
                    AdEvent event = new AdEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    adObservable.notifyObservers(event);
                }
            } else {
                onChainFinish();
            }
        }
    }

    /**
     * Shows or announces the chosen ad. With observers, one event carries this controller so they
     * can pull the ad themselves. Otherwise the next loader is marked dispatched, and the listener
     * is told on the main thread. onCycleFinished runs in both cases.
     */
    public void onAdReady(AdLoader ad) {
        if (hasObservers()) {
            if (priority > 1) {
                AdLogger.logDebug(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getCount());
            }
            AdEvent event = new AdEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            event.controller = this;
            adObservable.notifyObservers(event);
        } else {
            AdLoader toShow = takeNextLoader();
            if (toShow != null) {
                toShow.markDispatched();
            }
            // Called even when toShow is null, so the cached-fetch attempt is not skipped when no
            // loader is queued.
            tryFetchCached(toShow);
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            MainThreadExecutor.post(() -> reportLoadedAd());
            if (adConfig != null) {
                adConfig.dispatchEvent(sessionKey);
            }
        }
        onCycleFinished();
    }

    /**
     * Each call posts another delayed loadAdsNow; none of the calls cancels an earlier one, so
     * that is left to the removeCallbacksAndMessages calls.
     */
    public void scheduleLoad() {
        mainHandler.postDelayed(() -> loadAdsNow(), timeoutMillis);
    }

    /**
     * True only for 1 <= hits <= level. With level 3, hits of 1, 2 or 3 pass; 0 fails, and so does
     * 4.
     */
    private boolean isWithinTimeLimit() {
        return cursor.getHits() > 0 && cursor.getHits() <= level;
    }

    /**
     * Routes one finished load. On an empty chain, a fresh success is only restarted and cached
     * for later. Otherwise a success is counted on the cursor and then, in order: queued as
     * pending if the fallback already ran, cached as the current candidate while a priority switch
     * is allowed, shown at once if every earlier loader has finished, or else kept as a candidate.
     * A failure falls through to handleAdResult unless the fallback already ran.
     */
    public void handleLoadedAd(AdLoader loader) {
        if (isChainEmpty()) {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            if (loader.loadSucceeded && !loader.isCached()) {
                restartLoader(loader);
                cacheLoader(sessionKey, loader);
                if (hasResults()) {
                    adConfig.dispatchEvent(sessionKey);
                }
            }
        } else {
            // Resolves the next loader before the branches below, so the shared chain state
            // reflects this result first.
            resolveNextLoader();
            debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getSourceName());
            debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.getPriority()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (loader.loadSucceeded) {
                onLoaderFailed(loader);
                cursor.increment();
                if (tracking) {
                    addPendingAd(loader);
                    return;
                }
                // Allowed while hits is above 0 and not equal to level. The candidate is cached
                // and inserted, but not shown yet.
                if (isPrioritySwitchAllowed()) {
                    AdLogger.logInfo(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getCount());
                    mainHandler.removeCallbacksAndMessages(null);
                    fromCache = true;
                    restartLoader(loader);
                    cacheLoader(sessionKey, loader);
                    insertLoader(loader);
                    currentLoader = loader;
                    if (hasResults()) {
                        adConfig.dispatchEvent(sessionKey);
                    }
                } else if (!isPriorityAdShown && isPrecedingFinished(loader)) {
                    mainHandler.removeCallbacksAndMessages(null);
                    fromCache = true;
                    debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    restartLoader(loader);
                    cacheLoader(sessionKey, loader);
                    insertLoader(loader);
                    AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName(), hasHead);
                    currentLoader = loader;
                    onAdReady(loader);
                    isPriorityAdShown = true;
                    cursor.setHits(level);
                } else {
                    // For example, a current candidate with priority 3 is replaced by a new one
                    // with priority 1, because 3 > 1. A new one with priority 5 leaves it in
                    // place.
                    if (currentLoader == null || isHigherPriority(currentLoader, loader)) {
                        currentLoader = loader;
                    }
                    AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName(), hasHead);
                    debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    restartLoader(loader);
                    cacheLoader(sessionKey, loader);
                }
                // Runs for every successful load that was not queued as pending, so the chain can
                // escalate once results fall short of priority.
                evaluateNextLoad(loader);
            } else {
                AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName(), hasHead);
                AdLogger.logInfo(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getCount());
                if (tracking) {
                    AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
                } else {
                    handleAdResult(loader);
                }
            }
        }
    }

    /**
     * Reached after a failed load. If a candidate is waiting and all loaders ahead of it have
     * finished, it is shown now. Otherwise, a cached chain with no candidate drops its cached
     * state, refetches, and escalates unless the fallback already ran.
     */
    public void handleAdResult(AdLoader loader) {
        if (currentLoader != null && !isPriorityAdShown && isPrecedingFinished(currentLoader)) {
            mainHandler.removeCallbacksAndMessages(null);
            fromCache = true;
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getLoaderId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getSourceName(), hasHead);
            insertLoader(currentLoader);
            onAdReady(currentLoader);
            isPriorityAdShown = true;
            // Pins hits to level, the same as the immediate-show path, so no further priority
            // switch happens this cycle.
            cursor.setHits(level);
            evaluateNextLoad(loader);
        } else {
            if (isFromCache() && currentLoader == null) {
                mainHandler.removeCallbacksAndMessages(null);
                fromCache = false;
                onPrepareLoad();
                fetchLoaderAsync(true);
                if (!tracking) {
                    AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
                    onPause();
                }
            }
            // Called whether or not the refetch branch ran.
            onChainEmpty();
        }
    }

    /**
     * Compares the cursor count with priority on a valid chain. With priority 2 and count 1 it
     * escalates through onPause; with count 2 or more, or with priority 1 or less, it only logs.
     */
    public void evaluateNextLoad(AdLoader loader) {
        if (cursor.getCount() < priority && validateChain()) {
            AdLogger.logInfoBanner(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getCount() + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}));
            onPause();
        } else if (validateChain() && priority > 1 && cursor.getCount() >= priority) {
            AdLogger.logInfoBanner(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getCount() + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (validateChain() && priority <= 1) {
            AdLogger.logInfo(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public AdLoader peekLoader(boolean allowFetch) {
        AdLoader loader = findAvailableAd(allowFetch);
        if (loader != null) {
            return loader;
        }
        if (parent != null) {
            return parent.peekLoader(allowFetch);
        }
        return null;
    }

    /**
     * With level 3, hits of 1 or 2 allow a switch; 0 does not, and neither does 3, which is what
     * setHits(level) produces.
     */
    public boolean isPrioritySwitchAllowed() {
        return cursor.getHits() > 0 && cursor.getHits() != level;
    }

    /**
     * Only a chain marked fromCache can offer an ad. When a head exists, its answer is final, even
     * if null. Without a head, and only if allowFetch is true, one loader is fetched and inserted,
     * and the lookup is repeated.
     */
    public AdLoader findAvailableAd(boolean allowFetch) {
        if (fromCache) {
            if (head != null) {
                return head.peekReadyLoader();
            }
            if (!allowFetch) {
                return null;
            }
            AdLoader loader = fetchLoaderAsync(false);
            if (loader != null) {
                AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName(), hasHead);
                fromCache = true;
                insertLoader(loader);
                return findAvailableAd(allowFetch);
            }
        }
        return null;
    }

    /**
     * A larger priority number counts as "higher" here. handleLoadedAd uses this to replace the
     * current candidate with one that has a smaller number.
     */
    public boolean isHigherPriority(AdLoader current, AdLoader other) {
        return current.getPriority() > other.getPriority();
    }

    /**
     * Walks the finished prefix of the chain and stops at the first loader still loading. The
     * first finished loader is selected. A later finished loader that is not failed replaces it
     * only while the selection has not succeeded. For example, with A failed, B succeeded and C
     * still loading, B is selected and the next loader is B's successor C, unless currentLoader is
     * set.
     */
    public void resolveNextLoader() {
        for (AdLoader current = head; current != null && current.loadFinished; current = current.getNext()) {
            if (adChainState.selectedLoader != null) {
                if (!adChainState.selectedLoader.loadSucceeded && !current.isFailed()) {
                    adChainState.selectedLoader = current;
                }
            } else {
                adChainState.selectedLoader = current;
            }
        }
        if (adChainState.selectedLoader != null) {
            if (currentLoader != null) {
                adChainState.nextLoader = currentLoader;
            } else {
                AdLoader next = adChainState.selectedLoader.getNext();
                if (next != null) {
                    adChainState.nextLoader = next;
                } else if (parent != null && parent.head != null) {
                    // At the end of this level, the next loader comes from the parent's head, so
                    // resolution continues into the next level.
                    adChainState.nextLoader = parent.head;
                }
            }
        }
    }

    /**
     * Recurses up through controller parents and returns the state of the topmost ancestor that
     * has a selected loader. If none has one, it returns this level's own state.
     */
    public AdChainState getRootChainState() {
        if (parent != null && parent instanceof AbstractAdController) {
            AbstractAdController parentController = (AbstractAdController) parent;
            AdChainState state = parentController.getRootChainState();
            if (state.selectedLoader != null) {
                return state;
            }
        }
        return adChainState;
    }

    /**
     * The root's final step when escalation ends. With observers, one event is sent and no
     * listener call is made. Otherwise onAdLoaded or onAdFailed is posted to the main thread,
     * depending on whether a loader is queued.
     */
    public void showFallbackOrLoad() {
        if (hasObservers()) {
            AdEvent event = new AdEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adObservable.notifyObservers(event);
        } else {
            // A successful cached fetch marks the chain as cached even when no loader is then
            // taken.
            if (tryFetchCached(null)) {
                fromCache = true;
            }
            AdLoader loader = takeNextLoader();
            if (loader != null) {
                loading = true;
                fromCache = true;
                AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
                MainThreadExecutor.post(() -> notifyAdLoaded(loader));
            } else {
                AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
                MainThreadExecutor.post(() -> handleAllFailed());
            }
            if (adConfig != null) {
                adConfig.dispatchEvent(sessionKey);
            }
        }
        onCycleFinished();
    }

    /**
     * Copies the listener into a local, so the null check and the call use the same reference.
     */
    private void notifyAdLoaded(AdLoader loader) {
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
        AdListener2 listener = this.listener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    private void handleAllFailed() {
        if (adConfig != null) {
            adConfig.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
        AdListener2 listener = this.listener;
        if (listener != null) {
            listener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Runs on the main thread after onAdReady. It appends the shown loader's plugin id, level,
     * priority, config load stage and source name to the config log, then calls onAdLoaded.
     */
    private void reportLoadedAd() {
        if (adConfig != null) {
            AdLoader current = takeNextLoader();
            if (current != null) {
                adConfig.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + current.getPlugin().getIdentifier());
                adConfig.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + level);
                adConfig.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + current.getPriority());
                adConfig.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adConfig.getLoadStage());
                adConfig.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + current.getSourceName());
            }
        }
        AdLoader ad = takeNextLoader();
        // Logs an empty name when no loader is queued.
        String name = ad != null ? ad.getSourceName() : "";
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
        AdListener2 listener = this.listener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Stores a success that arrived after the fallback ran. The loader is restarted, cached,
     * appended and added to loaders. loadAdsNow at the root scans that list from other chains, and
     * onRelease clears it. onChainEmpty runs even for a null loader.
     */
    public void addPendingAd(AdLoader loader) {
        if (loader != null) {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getLoaderId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName(), hasHead);
            debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            restartLoader(loader);
            cacheLoader(sessionKey, loader);
            debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            appendLoader(loader);
            // Marks the chain paused once a late result has been queued.
            paused = true;
            loaders.add(loader);
            if (hasResults()) {
                adConfig.dispatchEvent(sessionKey);
            }
        } else {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
        }
        onChainEmpty();
    }

    /**
     * Returns the live buffer, not a copy; onPause clears it through setLength(0).
     */
    public StringBuffer getLogBuffer() {
        return debugLog;
    }

    @Override
    public void addObserver(Observer observer) {
        if (adObservable == null) {
            adObservable = new AdObservable();
        }
        adObservable.addObserver(observer);
    }

    public boolean hasObservers() {
        return adObservable != null && adObservable.countObservers() > 0;
    }

    @Override
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (adObservable != null) {
            adObservable.deleteObservers();
        }
        super.destroy();
    }

    @Override
    public AdChainState getState() {
        return getRootChainState();
    }
}
