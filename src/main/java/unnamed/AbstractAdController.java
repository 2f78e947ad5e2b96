package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Observer;

public abstract class AbstractAdController extends AdLoaderChain {

    public final AdChainState adChainState = new AdChainState();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean isPriorityAdShown;
    public double bestPrice = -1;
    public volatile boolean isLoading = false;
    public AdLoader currentLoader;
    public AdObservable adObservable;

    public AbstractAdController(Session session) {
        super(session);
    }

    public void onCycleFinished() {
    }

    public void onPrepareLoad() {
    }

    private void loadAdsNow() {
        tracking = true;
        fromCache = false;
        AdLoader loader = getLoaderByKey(sessionKey, 0);
        AdLoader fallback = adConfig.getFallbackAd();
        if (fallback != null && fallback.II1I1111().equals(slotKey)) {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            loader = fallback;
        }
        if (loader != null) {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i(), hasHead);
            insertLoader(loader);
            fromCache = true;
            onAdReady(loader);
            AdLogger.logDebug(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            onChainFinish();
        } else {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            if (parent == null) {
                // walk up from the current state looking for any chain that still holds loaders
                for (AdLoaderChain current = getSession().getCurrentAdState(); current != null; current = current.getParent()) {
                    if (current.loaders.size() > 0) {
                        AdLoader best = pickBest(current.loaders);
                        if (best != null) {
                            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + best.iilIl1i(), hasHead);
                            insertLoader(best);
                            fromCache = true;
                            loaders.clear();
                            onAdReady(best);
                            break;
                        }
                    }
                }
                AdLogger.logDebug(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                onChainFinish();
            }
        }
        if (!fromCache || cursor.getLoadedCount() < priority) {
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
        if (isLoaded()) {
            if (parent == null) {
                getSession().onLoadFinished(slotKey);
            }
        } else {
            if (validateChain() && !fromCache) {
                if (parent == null) {
                    getSession().onLoadFinished(slotKey);
                }
                return;
            }
            if (tracking) {
                if (takeNextLoader() != null) {
                    getSession().onLoadFinished(slotKey);
                    return;
                }
                if (parent == null) {
                    getSession().onLoadFinished(slotKey);
                    return;
                }
            }
            if (validateChain()) {
                getSession().onLoadFinished(slotKey);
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
            for (AdLoader ad = head; ad != null; ad = next) {
                AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + ad.l1i1li1lI() + StringDecoder.decode(new byte[]{}, new byte[]{}) + ad.iilIl1i() + StringDecoder.decode(new byte[]{}, new byte[]{}) + ad.iIiIi().Illi1ili() + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
                debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getLevel()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                ad.iillII();
                getSession().onLoadStarted(slotKey);
                next = ad.lIIi1();
                if (next == null) {
                    bestPrice = ad.iIllilll();
                }
            }
            if (!isWithinTimeLimit()) {
                scheduleLoad();
            } else {
                AdLogger.logDebug(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            adChainState.nextLoader = head;
        }
    }

    @Override
    public void onPause() {
        if (hasObservers() && bestPrice >= 0) {
            AdEvent event = new AdEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            event.price = bestPrice;
            adObservable.notifyObservers(event);
        }
        if (parent != null) {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            debugLog.setLength(0);
            parent.onRelease();
        } else {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            showFallbackOrLoad();
            isPriorityAdShown = true;
        }
    }

    @Override
    public void onLoaderReady(AdLoader loader) {
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.l1i1li1lI() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i() + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
        debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.il1Illi1II()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.iilIl1i()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.II1lIi()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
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
    public void onLoaderResult(AdLoader loader) {
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.l1i1li1lI() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iIllilll(), hasHead);
        debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.il1Illi1II()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.iilIl1i()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.II1lIi()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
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

    public void onAdReady(AdLoader ad) {
        if (hasObservers()) {
            if (priority > 1) {
                AdLogger.logDebug(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getLoadedCount());
            }
            AdEvent event = new AdEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            event.source = this;
            adObservable.notifyObservers(event);
        } else {
            AdLoader toShow = takeNextLoader();
            if (toShow != null) {
                toShow.lIIIi();
            }
            tryFetchCached(toShow);
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            MainThreadExecutor.postToMainThread(() -> reportLoadedAd());
            if (adConfig != null) {
                adConfig.dispatchEvent(sessionKey);
            }
        }
        onCycleFinished();
    }

    public void scheduleLoad() {
        mainHandler.postDelayed(() -> loadAdsNow(), timeoutMillis);
    }

    private boolean isWithinTimeLimit() {
        return cursor.getTargetLevel() > 0 && cursor.getTargetLevel() <= level;
    }

    public void handleLoadedAd(AdLoader loader) {
        if (isChainEmpty()) {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
            if (loader.iIIiIIli && !loader.I1l1Ii1I()) {
                restartLoader(loader);
                cacheLoader(sessionKey, loader);
                if (hasResults()) {
                    adConfig.dispatchEvent(sessionKey);
                }
            }
        } else {
            resolveNextLoader();
            debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.iilIl1i());
            debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loader.II1lIi()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (loader.iIIiIIli) {
                onLoaderFailed(loader);
                cursor.increaseLoadedCount();
                if (tracking) {
                    addPendingAd(loader);
                    return;
                }
                if (isPrioritySwitchAllowed()) {
                    AdLogger.logInfo(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getLoadedCount());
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
                    AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.l1i1li1lI() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i(), hasHead);
                    currentLoader = loader;
                    onAdReady(loader);
                    isPriorityAdShown = true;
                    cursor.setTargetLevel(level);
                } else {
                    if (currentLoader == null || isHigherPriority(currentLoader, loader)) {
                        currentLoader = loader;
                    }
                    AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.l1i1li1lI() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i(), hasHead);
                    debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    restartLoader(loader);
                    cacheLoader(sessionKey, loader);
                }
                evaluateNextLoad(loader);
            } else {
                AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.l1i1li1lI() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i(), hasHead);
                AdLogger.logInfo(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i() + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getLoadedCount());
                if (tracking) {
                    AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
                } else {
                    handleAdResult(loader);
                }
            }
        }
    }

    public void handleAdResult(AdLoader loader) {
        if (currentLoader != null && !isPriorityAdShown && isPrecedingFinished(currentLoader)) {
            mainHandler.removeCallbacksAndMessages(null);
            fromCache = true;
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.l1i1li1lI() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.iilIl1i() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.iilIl1i(), hasHead);
            insertLoader(currentLoader);
            onAdReady(currentLoader);
            isPriorityAdShown = true;
            cursor.setTargetLevel(level);
            evaluateNextLoad(loader);
        } else {
            if (isLoaded() && currentLoader == null) {
                mainHandler.removeCallbacksAndMessages(null);
                fromCache = false;
                onPrepareLoad();
                fetchLoader(true);
                if (!tracking) {
                    AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
                    onPause();
                }
            }
            onChainEmpty();
        }
    }

    public void evaluateNextLoad(AdLoader loader) {
        if (cursor.getLoadedCount() < priority && validateChain()) {
            AdLogger.logInfoBanner(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getLoadedCount() + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}));
            onPause();
        } else if (validateChain() && priority > 1 && cursor.getLoadedCount() >= priority) {
            AdLogger.logInfoBanner(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getLoadedCount() + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}));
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

    public boolean isPrioritySwitchAllowed() {
        return cursor.getTargetLevel() > 0 && cursor.getTargetLevel() != level;
    }

    public AdLoader findAvailableAd(boolean allowFetch) {
        if (fromCache) {
            if (head != null) {
                return head.lII1iiiI();
            }
            if (!allowFetch) {
                return null;
            }
            AdLoader loader = fetchLoaderAsync(false);
            if (loader != null) {
                AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i(), hasHead);
                fromCache = true;
                insertLoader(loader);
                return findAvailableAd(allowFetch);
            }
        }
        return null;
    }

    public boolean isHigherPriority(AdLoader current, AdLoader other) {
        return current.II1lIi() > other.II1lIi();
    }

    public void resolveNextLoader() {
        for (AdLoader current = head; current != null && current.iilIIiil; current = current.lIIi1()) {
            if (adChainState.selectedLoader != null) {
                if (!adChainState.selectedLoader.iIIiIIli && !current.iIiI11iii()) {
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
                AdLoader next = adChainState.selectedLoader.lIIi1();
                if (next != null) {
                    adChainState.nextLoader = next;
                } else if (parent != null && parent.head != null) {
                    adChainState.nextLoader = parent.head;
                }
            }
        }
    }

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

    public void showFallbackOrLoad() {
        if (hasObservers()) {
            AdEvent event = new AdEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adObservable.notifyObservers(event);
        } else {
            if (tryFetchCached(null)) {
                fromCache = true;
            }
            AdLoader loader = takeNextLoader();
            if (loader != null) {
                loading = true;
                fromCache = true;
                AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
                MainThreadExecutor.postToMainThread(() -> notifyAdLoaded(loader));
            } else {
                AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
                MainThreadExecutor.postToMainThread(() -> handleAllFailed());
            }
            if (adConfig != null) {
                adConfig.dispatchEvent(sessionKey);
            }
        }
        onCycleFinished();
    }

    private void notifyAdLoaded(AdLoader loader) {
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i() + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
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

    private void reportLoadedAd() {
        if (adConfig != null) {
            AdLoader current = takeNextLoader();
            if (current != null) {
                adConfig.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + current.iIiIi().Illi1ili());
                adConfig.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + level);
                adConfig.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + current.II1lIi());
                adConfig.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + adConfig.getStatus());
                adConfig.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + current.iilIl1i());
            }
        }
        AdLoader ad = takeNextLoader();
        String name = ad != null ? ad.iilIl1i() : "";
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
        AdListener2 listener = this.listener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void addPendingAd(AdLoader loader) {
        if (loader != null) {
            AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.l1i1li1lI() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.iilIl1i(), hasHead);
            debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            restartLoader(loader);
            cacheLoader(sessionKey, loader);
            debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            appendLoader(loader);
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
