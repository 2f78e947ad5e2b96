/*
 * Wraps an ad loader in a chain that reports load outcomes for one slot and decides which loader
 * actually shows the ad. create builds the chain and binds a single loader as both head and tail.
 * The callbacks onLoaderReady and onLoaderPrepared, and onRelease through retryBind, all lead into
 * loadNextAd. loadNextAd sets the shared fromCache flag and posts success or failure to the
 * listener on the main thread. showAd and peekLoader proceed only while fromCache is true. showAd
 * then replaces stale loaders, may substitute a loader from obtainLoader or getLoaders, and
 * finally shows or reports the chosen one.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 广告链式加载器
 * 管理广告加载流程
 */
public class AdChainLoader extends AdLoaderChain {
    /**
     * Private and called only from the runnable posted by loadNextAd; when no listener is set, the
     * failure is dropped.
     */
    private void notifyLoadFailed() {
        AdListener2 adListener = this.listener;
        if (adListener != null) {
            adListener.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Follows the same path as onLoaderPrepared: it logs the loader's code id and source, then
     * hands off to loadNextAd.
     */
    @Override
    public void onLoaderReady(AdLoader adLoader2) {
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader2.getCodeId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader2.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}), this.hasHead);
        loadNextAd(adLoader2);
    }

    /**
     * The slot log tag combines ad type, session title and level with one of two decoded markers,
     * picked by whether adConfig enables slotKey. Every later log line therefore carries the
     * slot's enabled state. These inherited fields are read only after super(session) has run.
     */
    public AdChainLoader(Session session) {
        super(session);
        String enableTag;
        String baseLoaderTag = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (this.adConfig.isSlotEnabled(this.slotKey)) {
            enableTag = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            enableTag = baseLoaderTag;
        }
        this.slotLogTag = StringDecoder.decode(new byte[]{}, new byte[]{}) + this.adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + session.getTitle() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.level + StringDecoder.decode(new byte[]{}, new byte[]{}) + enableTag + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Success counterpart of notifyLoadFailed, also run only from loadNextAd's posted runnable; it
     * logs before notifying the listener.
     */
    private void reportLoaded() {
        AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), this.hasHead);
        AdListener2 adListener = this.listener;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /**
     * Makes the given loader a one-element chain. A loader not already attached to an
     * AdChainLoader is restarted first. head and tail are then assigned again so they end on this
     * loader after restartLoader, and only after that is the loader's chain pointed back here.
     */
    private void bindLoader(AdLoader adLoader) {
        this.head = adLoader;
        this.tail = adLoader;
        if (adLoader.getChain() == null || !(adLoader.getChain() instanceof AdChainLoader)) {
            this.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            restartLoader(adLoader);
            this.head = adLoader;
            this.tail = adLoader;
            adLoader.setChain(this);
        }
    }

    /**
     * Re-runs the prepared path for the current head; onLoaderPrepared ignores a null head.
     */
    private void retryBind() {
        onLoaderPrepared(this.head);
    }

    /**
     * Use this factory rather than the constructor alone, since only bindLoader sets head and
     * tail.
     */
    public static AdChainLoader create(Session session, AdLoader adLoader) {
        AdChainLoader chain = new AdChainLoader(session);
        chain.bindLoader(adLoader);
        return chain;
    }

    /**
     * Turns a loader's outcome into the fromCache flag that showAd and peekLoader check: true
     * after loadSucceeded, false otherwise. Listener callbacks are posted to the main thread
     * instead of being called directly.
     */
    private void loadNextAd(AdLoader loader) {
        // An empty chain produces no callback at all, so the listener hears neither success nor
        // failure.
        if (isChainEmpty()) {
            return;
        }
        if (loader.loadSucceeded) {
            this.fromCache = true;
            AdLoader nextLoader = takeNextLoader();
            // Describes the following loader for the log only; when there is none, an empty string
            // is logged.
            String info = nextLoader != null ? StringDecoder.decode(new byte[]{}, new byte[]{}) + nextLoader.getLoaderName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + nextLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + nextLoader.getStatus() + StringDecoder.decode(new byte[]{}, new byte[]{}) : "";
            AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getCodeId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName(), this.hasHead);
            AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + info, this.hasHead);
            HandlerUtil.postToMainThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    AdChainLoader.this.reportLoaded();
                }
            });
            return;
        }
        this.fromCache = false;
        HandlerUtil.postToMainThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AdChainLoader.this.notifyLoadFailed();
            }
        });
    }

    /**
     * Shows the next loader's ad or reports why it cannot. Failure codes: -500 when nothing has
     * loaded or the loader is within its interval; 506 straight to the listener when the session
     * enables the slot; 509 when no loader remains otherwise; 503 when a stale loader has no
     * replacement.
     */
    @Override
    public void showAd(Activity activity, int i) {
        AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), this.hasHead);
        // Without a successful load no loader is consulted, and the failure goes through
        // dispatchEvent, not directly to the listener.
        if (!this.fromCache) {
            AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), this.hasHead);
            dispatchEvent(new AdFailure(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        AdLoader nextLoader = takeNextLoader();
        if (nextLoader == null) {
            // When the slot is enabled and a listener is present, the listener gets 506 directly;
            // otherwise the failure is logged and dispatched as 509.
            if (getSession() != null && getSession().isSlotEnabled(this.slotKey) && this.listener != null) {
                this.listener.onAdFailed(new AdFailure(506, StringDecoder.decode(new byte[]{}, new byte[]{})));
                return;
            }
            AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), this.hasHead);
            dispatchEvent(new AdFailure(509, StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        // The loader is pointed at this chain before any of the freshness or selection checks run.
        nextLoader.setChain(this);
        AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), this.hasHead);
        boolean needsReload = nextLoader.needsReload();
        boolean expired = CachedAd.isExpired(nextLoader);
        // needsReload wins over expiry when picking the reason. Example: needsReload false and
        // expired true selects the second message. If no replacement exists and the slot is not
        // enabled, that message is recorded on the loader and sent as code 503.
        if (needsReload || expired) {
            String reason;
            if (needsReload) {
                reason = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                reason = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            AdLogger.logInfoToFile(this.logTag, this.slotLogTag + reason + StringDecoder.decode(new byte[]{}, new byte[]{}) + nextLoader.getSourceName(), this.hasHead);
            restartLoader(nextLoader);
            // A replacement that is the same object as the stale loader counts as no replacement.
            AdLoader fetchLoader = fetchLoader(nextLoader.isBackup(), true);
            if (fetchLoader == nextLoader) {
                fetchLoader = null;
            }
            if (fetchLoader != null) {
                String str = this.logTag;
                StringBuilder sb = new StringBuilder();
                sb.append(this.slotLogTag);
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(fetchLoader.getSourceName());
                AdLogger.logInfoToFile(str, sb.toString(), this.hasHead);
                this.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                detachLoader(nextLoader, false);
                insertLoader(fetchLoader);
                // After the stale loader is detached and the replacement inserted, the whole
                // decision runs again from the start.
                showAd(activity, i);
                return;
            }
            AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), this.hasHead);
            if (getSession() != null && getSession().isSlotEnabled(this.slotKey) && this.listener != null) {
                nextLoader.recordError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.listener.onAdFailed(new AdFailure(506, StringDecoder.decode(new byte[]{}, new byte[]{})));
                return;
            }
            nextLoader.recordError(StringDecoder.decode(new byte[]{}, new byte[]{}) + reason);
            dispatchEvent(new AdFailure(503, reason));
            return;
        }
        AdLogger.logDebug(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + nextLoader.getSourceName());
        boolean isBiddingAd = AdLoaderStates.hasLimit(nextLoader);
        AdLoader currentLoader;
        // Two selection modes lead to the same outcomes. Without pendingSwitch, obtainLoader may
        // offer one substitute. With it, getLoaders returns the chosen loader at index 0 and a
        // backup at index 1; the backup is used only for chaining when adConfig rejects the
        // choice.
        if (!this.pendingSwitch) {
            currentLoader = obtainLoader(nextLoader, isBiddingAd);
            if (currentLoader != null) {
                this.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                restartLoader(nextLoader);
                insertLoader(currentLoader);
                // When a substitute is found, the original is restarted. A non-cacheable original
                // is also stored under sessionKey, and the session is told about that key.
                if (!nextLoader.isCacheable()) {
                    cacheLoader(this.sessionKey, nextLoader);
                    getSession().dispatchEvent(this.sessionKey);
                }
                String str2 = this.logTag;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(this.slotLogTag);
                sb2.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb2.append(currentLoader.getLoaderId());
                sb2.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb2.append(nextLoader.getLoaderId());
                sb2.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logDebug(str2, sb2.toString());
            } else if (AdLoaderStates.isWithinInterval(nextLoader)) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                AdLogger.logWarn(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (nextLoader.isCacheable()) {
                    AdLogger.logDebug(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    nextLoader.removeFromCache();
                }
                EventReporter8.reportCode(nextLoader.getReportInfo(), 1);
                this.fromCache = false;
                if (this.listener != null) {
                    this.listener.onAdFailed(new AdFailure(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    return;
                }
                return;
            } else {
                // With neither a substitute nor an interval hit, the original loader is the one
                // shown.
                AdLogger.logDebug(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                currentLoader = nextLoader;
            }
        } else {
            AdLoader[] selectedLoaders = getLoaders(nextLoader, isBiddingAd);
            currentLoader = selectedLoaders[0];
            AdLoader backupLoader = selectedLoaders[1];
            if (currentLoader != null) {
                // Unlike the other mode, a cacheable original is removed from the cache before
                // restarting. Code 1 is also reported whenever the original is within its
                // interval, even though a substitute was found.
                if (nextLoader.isCacheable()) {
                    nextLoader.removeFromCache();
                }
                this.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                restartLoader(nextLoader);
                insertLoader(currentLoader);
                if (!nextLoader.isCacheable()) {
                    cacheLoader(this.sessionKey, nextLoader);
                    getSession().dispatchEvent(this.sessionKey);
                }
                if (AdLoaderStates.isWithinInterval(nextLoader)) {
                    EventReporter8.reportCode(nextLoader.getReportInfo(), 1);
                }
                String str3 = this.logTag;
                StringBuilder sb3 = new StringBuilder();
                sb3.append(this.slotLogTag);
                sb3.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb3.append(currentLoader.getLoaderId());
                sb3.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb3.append(nextLoader.getLoaderId());
                sb3.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logDebug(str3, sb3.toString());
            } else if (AdLoaderStates.isWithinInterval(nextLoader)) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                AdLogger.logWarn(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (nextLoader.isCacheable()) {
                    AdLogger.logDebug(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    nextLoader.removeFromCache();
                }
                EventReporter8.reportCode(nextLoader.getReportInfo(), 1);
                this.fromCache = false;
                if (this.listener != null) {
                    this.listener.onAdFailed(new AdFailure(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    return;
                }
                return;
            } else {
                AdLogger.logDebug(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                currentLoader = nextLoader;
            }
            AdPositionManager config = this.adConfig;
            // In pendingSwitch mode only, a chosen loader that adConfig does not accept is linked
            // to the original and the backup.
            if (config != null && !config.acceptLoader(currentLoader)) {
                AdLoadChain.chainLoadersWithBackup(currentLoader, nextLoader, backupLoader);
            }
        }
        AdPositionManager config = this.adConfig;
        // A loader under a different position manager is not shown directly. A copy bound to this
        // session, callback registry, slot and listener is made, attached here and shown instead,
        // skipping reportResult. A null adConfig skips this check.
        if (config != null && currentLoader.getPositionManager() != config) {
            AdLoader duplicate = currentLoader.createCopy(AdSdk.getApp(), getSession(), this.callbackRegistry, this.slotKey, this.listener);
            duplicate.setChain(this);
            duplicate.show(activity, i);
            return;
        }
        reportResult(currentLoader);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onChainFinish() {
    }

    /**
     * With a non-empty chain, the head is run again through onLoaderPrepared on the main thread,
     * which sets fromCache again and notifies the listener.
     */
    @Override
    public void onRelease() {
        if (isChainEmpty()) {
            return;
        }
        AdLogger.logInfo(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.head.getSourceName());
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AdChainLoader.this.retryBind();
            }
        }, false);
    }

    @Override
    public void onLoaderPrepared(AdLoader adLoader) {
        if (adLoader == null) {
            return;
        }
        AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getCodeId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}), this.hasHead);
        loadNextAd(adLoader);
    }

    /**
     * Returns null until a load has succeeded; after that it returns the head if set. With no head
     * and z true, it fetches a non-backup loader asynchronously, inserts it and returns whatever
     * takeNextLoader yields.
     */
    @Override
    public AdLoader peekLoader(boolean z) {
        AdLoader nextLoader;
        if (!this.fromCache) {
            return null;
        }
        if (this.head != null) {
            return this.head;
        }
        if (!z || (nextLoader = fetchLoaderAsync(false)) == null) {
            return null;
        }
        AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + nextLoader.getSourceName(), this.hasHead);
        insertLoader(nextLoader);
        return takeNextLoader();
    }

    /**
     * Can change the chain. A next loader that is cacheable, loading or backup, and also needs a
     * reload or has expired, is restarted and replaced via fetchLoaderAsync, then the check
     * repeats. Example: a cacheable, expired loader with no replacement gives false. A
     * non-cacheable, idle, non-backup loader gives true even when expired.
     */
    @Override
    public boolean isActive() {
        AdLoader nextLoader = takeNextLoader();
        if (nextLoader == null) {
            return false;
        }
        if ((!nextLoader.isCacheable() && !nextLoader.isLoading() && !nextLoader.isBackup()) || (!nextLoader.needsReload() && !CachedAd.isExpired(nextLoader))) {
            return true;
        }
        AdLoader nextLoader2 = fetchLoaderAsync(nextLoader.isBackup());
        if (nextLoader2 == null) {
            return false;
        }
        AdLogger.logInfoToFile(this.logTag, this.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + nextLoader2.getSourceName(), this.hasHead);
        this.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        restartLoader(nextLoader);
        insertLoader(nextLoader2);
        return isActive();
    }
}
