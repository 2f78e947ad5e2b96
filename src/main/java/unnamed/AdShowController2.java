/*
 * Decides which ad loader a slot controller shows and then either shows a session-bound copy of
 * it, hands the request to a parent chain, or reports a failure code to the listener. The instance
 * showAd forwards to the static showAd, which takes an available loader or one from
 * LoaderSelector. A loader that needs reloading or has expired is swapped for a replacement and
 * the show is retried. Otherwise obtainLoader or getLoaders, depending on pendingSwitch, may put
 * another loader in front, and the original is restarted and parked in the session under
 * sessionKey. isActive applies the same staleness test so that readiness checks agree with what
 * showAd would do.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;

public class AdShowController2 extends AbstractAdController {

    public AdShowController2(Session session) {
        super(session);
        // slotLogTag joins adType, the session title and level, and every log line below starts
        // with it so messages from different slots can be told apart.
        this.slotLogTag = StringDecoder.decode(new byte[]{}, new byte[]{}) + adType +
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                session.getTitle() +
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                level + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static void showAd(AbstractAdController controller, Activity activity, int srcType) {
        AdLogger.logInfo(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // findAvailableAd(true) is the loader meant to be shown, while oldBoundLoader is taken
        // from the loaders list before it is changed and serves only as a spare if the bound
        // loader turns out to be stale.
        AdLoader boundLoader = controller.findAvailableAd(true);
        AdLoader oldBoundLoader = pickBestLoader(controller.loaders);
        if (controller.loaders.size() > 0) {
            controller.getSession().dispatchEvent(controller.sessionKey);
        }
        if (boundLoader == null) {
            // Only the first element of the returned pair is used, and an empty array leaves
            // boundLoader null so the failure branches below handle it.
            AdLoader[] pair = LoaderSelector.selectLoaderPair(controller.adType, controller.adConfig, null, true, false);
            if (pair.length > 0) {
                boundLoader = pair[0];
            }
            if (boundLoader == null) {
                AdLogger.logInfo(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                // fromCache marks that the ad came from the selector rather than from this
                // controller's own list, and each failure path below sets it back to false.
                controller.fromCache = true;
                controller.insertLoader(boundLoader);
            }
        }
        if (boundLoader != null) {
            // The chain is set before the staleness checks so any callbacks from the bound loader
            // reach this controller.
            boundLoader.setChain(controller);
            AdLogger.logInfo(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            boolean boundLoaded = boundLoader.needsReload();
            boolean boundExpired = CachedAd.isExpired(boundLoader);
            if (boundLoaded || boundExpired) {
                // needsReload is tested first, so when a loader both needs a reload and has
                // expired, the reload reason is the one logged and reported.
                String cachedReason = boundLoaded ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
                AdLogger.logInfo(controller.logTag, controller.slotLogTag + cachedReason + StringDecoder.decode(new byte[]{}, new byte[]{}) + boundLoader.getDescription());
                if (oldBoundLoader != null) {
                    controller.loaders.remove(oldBoundLoader);
                    AdLogger.logInfoToFile(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldBoundLoader.getDescription(), controller.hasHead);
                } else {
                    controller.restartLoader(boundLoader);
                    oldBoundLoader = controller.fetchLoader(boundLoader.isCached(), true);
                    if (oldBoundLoader == boundLoader) {
                        oldBoundLoader = null;
                    }
                    if (oldBoundLoader != null) {
                        AdLogger.logInfoToFile(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldBoundLoader.getDescription(), controller.hasHead);
                    }
                }
                if (oldBoundLoader != null) {
                    AdLogger.logInfo(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + oldBoundLoader.getDescription());
                    controller.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    controller.detachLoader(boundLoader, false);
                    controller.insertLoader(oldBoundLoader);
                    // This re-enters the show logic with the replacement in place. The recursion
                    // ends once no stale loader is left or no replacement can be found.
                    controller.showAd(activity, srcType);
                } else {
                    AdLogger.logInfo(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    boundLoader.recordError(StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedReason);
                    AdListener adListener = controller.listener;
                    if (adListener != null) {
                        adListener.onAdFailed(new ResultHolder(503, cachedReason));
                    }
                }
                return;
            }
            AdLogger.logDebug(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + boundLoader.getDescription());
            // The result of hasLimit is passed as the second argument to both obtainLoader and
            // getLoaders.
            boolean isHighRating = AdLoaderStates.hasLimit(boundLoader);
            AdLoader boundLoaderToShow = null;
            if (!controller.pendingSwitch) {
                boundLoaderToShow = controller.obtainLoader(boundLoader, isHighRating);
                if (boundLoaderToShow != null) {
                    controller.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // A different loader will be shown, so the original is restarted and, unless
                    // it is shared, stored in the session under sessionKey for a later request.
                    controller.restartLoader(boundLoader);
                    controller.insertLoader(boundLoaderToShow);
                    if (!boundLoader.isShared()) {
                        controller.cacheLoader(controller.sessionKey, boundLoader);
                        controller.getSession().dispatchEvent(controller.sessionKey);
                    }
                    AdLogger.logDebug(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + (boundLoaderToShow).getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + boundLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    // With no alternative loader, isWithinInterval alone decides between failing
                    // with -500 and showing the original. On failure, a non-shared loader is kept
                    // in the session cache and a shared one is destroyed.
                    if (AdLoaderStates.isWithinInterval(boundLoader)) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        AdLogger.logWarn(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        EventReporter8.reportCode(boundLoader.getReportInfo(), 1);
                        if (!boundLoader.isShared()) {
                            controller.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            controller.restartLoader(boundLoader);
                            controller.cacheLoader(controller.sessionKey, boundLoader);
                            controller.getSession().dispatchEvent(controller.sessionKey);
                        } else {
                            AdLogger.logDebug(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            boundLoader.destroy();
                        }
                        controller.fromCache = false;
                        AdListener adListener = controller.listener;
                        if (adListener != null) {
                            adListener.onAdFailed(new ResultHolder(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        }
                        return;
                    } else {
                        AdLogger.logDebug(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        boundLoaderToShow = boundLoader;
                    }
                }
            } else {
                AdLoader[] result = controller.getLoaders(boundLoader, isHighRating);
                boundLoaderToShow = result[0];
                AdLoader toOffer = result[1];
                if (boundLoaderToShow != null) {
                    // A shared original is destroyed here before restartLoader, whereas a
                    // non-shared one is cached a few lines later.
                    if (boundLoader.isShared()) {
                        boundLoader.destroy();
                    }
                    controller.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    controller.restartLoader(boundLoader);
                    controller.insertLoader(boundLoaderToShow);
                    if (!boundLoader.isShared()) {
                        controller.cacheLoader(controller.sessionKey, boundLoader);
                        controller.getSession().dispatchEvent(controller.sessionKey);
                    }
                    // Unlike the branch without pendingSwitch, code 1 is reported here even when
                    // another loader is shown, as long as the original is within its interval.
                    if (AdLoaderStates.isWithinInterval(boundLoader)) {
                        EventReporter8.reportCode(boundLoader.getReportInfo(), 1);
                    }
                    AdLogger.logDebug(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + boundLoaderToShow.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + boundLoader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    if (AdLoaderStates.isWithinInterval(boundLoader)) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        AdLogger.logWarn(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        EventReporter8.reportCode(boundLoader.getReportInfo(), 1);
                        if (!boundLoader.isShared()) {
                            controller.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            controller.restartLoader(boundLoader);
                            controller.cacheLoader(controller.sessionKey, boundLoader);
                            controller.getSession().dispatchEvent(controller.sessionKey);
                        } else {
                            AdLogger.logDebug(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            boundLoader.destroy();
                        }
                        controller.fromCache = false;
                        AdListener adListener = controller.listener;
                        if (adListener != null) {
                            adListener.onAdFailed(new ResultHolder(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        }
                        return;
                    } else {
                        AdLogger.logDebug(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        boundLoaderToShow = boundLoader;
                    }
                }
                if (controller.getSession() != null && !controller.getSession().isEcpmBelowLimit(null, boundLoaderToShow)) {
                    // The backup chain is built only when the session exists and the eCPM check
                    // passes, which is the same condition that leads to the show below.
                    AdLoadChain.chainLoadersWithBackup(boundLoaderToShow, boundLoader, toOffer);
                }
            }
            // A missing session or an eCPM below the limit ends the request through reportResult,
            // and nothing is shown.
            if (controller.getSession() == null || controller.getSession().isEcpmBelowLimit(null, boundLoaderToShow)) {
                controller.reportResult(boundLoaderToShow);
                return;
            }
            // Show a copy of the chosen loader bound to this controller's session
            AdLoader newLoader = boundLoaderToShow.createCopy(controller.context, controller.getSession(), controller.callbackRegistry, controller.slotKey, controller.listener);
            // The copy is chained to this controller so its events come back here, while the
            // original stays in the controller's lists.
            newLoader.setChain(controller);
            newLoader.show(activity, srcType);
        } else if (controller.parent != null) {
            AdLogger.logInfo(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // No loader was found here or in the selector, so the parent chain serves the request
            // with the same activity and srcType.
            controller.parent.showAd(activity, srcType);
        } else {
            AdLogger.logInfo(controller.logTag, controller.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            controller.fromCache = false;
            int code;
            String err;
            // Code 509 is used when the slot is enabled but nothing could be shown, and code 500
            // when the slot is disabled.
            if (controller.getSession().isSlotEnabled(controller.slotKey)) {
                code = 509;
                err = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                code = 500;
                err = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            AdListener adListener = controller.listener;
            if (adListener != null) {
                adListener.onAdFailed(new ResultHolder(code, err));
            }
        }
    }

    // Picks the loader with the highest priority, then sub-priority, then weight
    private static AdLoader pickBestLoader(List<AdLoader> loaders) {
        // Equal priorities are settled by the larger weight, and on equal weight the loader seen
        // first is kept. For priorities 2, 3, 3 with weights 5, 1, 4, the third loader wins. An
        // empty list returns null.
        AdLoader bestLoader = null;
        for (AdLoader candidate : loaders) {
            if (bestLoader == null) {
                bestLoader = candidate;
            } else if (bestLoader.getPriority() == candidate.getPriority()) {
                if (bestLoader.getPriority() == candidate.getPriority()) {
                    if (bestLoader.getWeight() < candidate.getWeight()) {
                        bestLoader = candidate;
                    }
                } else if (bestLoader.getPriority() < candidate.getPriority()) {
                    bestLoader = candidate;
                }
            } else if (bestLoader.getPriority() < candidate.getPriority()) {
                bestLoader = candidate;
            }
        }
        return bestLoader;
    }

    @Override
    public void showAd(Activity activity, int srcType) {
        // This forwards to the static method with this controller, so any recursive call from a
        // stale swap runs through this override again.
        showAd(this, activity, srcType);
    }

    @Override
    public boolean isActive() {
        // The result is true only for a usable available loader. A shared, preload or cached
        // loader that is already used or expired is replaced through fetchLoaderAsync and checked
        // again, and if no replacement is found the answer is false without asking the parent.
        AdLoader loader = findAvailableAd(true);
        if (loader != null) {
            if ((loader.isShared() || loader.isPreload() || loader.isCached()) && (loader.isUsed() || CachedAd.isExpired(loader))) {
                AdLoader replacement = fetchLoaderAsync(loader.isCached());
                if (replacement != null) {
                    AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + replacement.getDescription(), this.hasHead);
                    this.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    restartLoader(loader);
                    insertLoader(replacement);
                    return isActive();
                }
                return false;
            }
            return true;
        }
        AdLoaderChain parent = this.parent;
        if (parent != null) {
            // The parent is asked only when this controller has no available loader at all.
            return parent.isActive();
        }
        return false;
    }
}
