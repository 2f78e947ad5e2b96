/*
 * Manages one ad position by fetching its ad items and handing them to a queue helper that drives
 * loading along the base controller's loader chain. onRelease resets log info on the helper and
 * requester, then either stops through onNoAds and onPause when hasCache() is true, or asks
 * loadRequester for ads. Its callback stores the list, passes it to the queue and calls
 * prepareAds, which pauses on an empty chain or starts the queue. Loader events from the base
 * class are forwarded to adHelper, and subclasses supply hasCache and isReady.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;

/**
 * 封装通用广告管理的抽象，包含Request链的管理逻辑
 */
public abstract class PositionAdManager extends AbstractAdController {

    /**
     * Shared tag returned by getLogTag, used for this class's debug output unless a subclass
     * overrides getLogTag.
     */
    public static final String logTag2
            = StringDecoder.decode(new byte[]{},
            new byte[]{});

    /**
     * Ad items from the latest load; null before the first load and after destroy, which
     * isChainEmpty counts as empty.
     */
    public List<AdItem> ads;
    public String positionId;

    public final AdQueueCallback adHelper;
    /**
     * Not assigned here, but resetState and onRelease call it, so it must be set before onRelease
     * runs.
     */
    public AdLoadStrategy loadRequester;

    public PositionAdManager(Session session, PositionConfigBean positionConfig) {
        super(session);
        released = true;
        adHelper = new AdQueueManager(this);
    }

    /**
     * Callback for loadRequester.loadAds; the list is stored first so the isChainEmpty check
     * inside prepareAds sees the new items.
     */
    private void onAdsLoaded(List ads) {
        this.ads = ads;
        adHelper.setItems(ads);
        prepareAds();
    }

    @Override
    public void onChainFinish() {
        // The chain walk and its logs only run when AdLogger is enabled; the super call runs
        // either way.
        if (isDebugEnabled()) {
            AdLogger.logDebug(getLogTag(),
                    slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Follows getNext from head, logging each loader with the status adHelper reports for
            // it.
            AdLoader currentLoader = head;
            while (currentLoader != null) {
                String queueStatus = adHelper.describeLoader(currentLoader);
                AdLogger.logDebug(getLogTag(),
                        slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getSourceName()
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.posId
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + queueStatus);
                currentLoader = currentLoader.getNext();
            }
            if (currentLoader != null) {
                AdLogger.logInfo(getLogTag(),
                        slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getSourceName()
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.posId
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getEcpm()
                                + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            AdLogger.logDebug(getLogTag(),
                    slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        super.onChainFinish();
    }

    @Override
    public void onLoaderReady(AdLoader loader) {
        // The helper is notified before the base class handles the loader and asked to load it
        // afterwards; false marks a normal load, unlike the preloaded case in onLoaderPrepared.
        adHelper.onAdLoadFailed(loader, false);
        super.onLoaderReady(loader);
        adHelper.loadAd(loader, false);
    }

    @Override
    public boolean isChainEmpty() {
        // Empty when the base chain is empty or no items have arrived, for example ads null or of
        // size 0.
        return super.isChainEmpty() || (ads == null || ads.size() == 0);
    }

    @Override
    public void evaluateNextLoad(AdLoader loader) {
        // All three cases need validateChain. With priority 3, a count of 2 passes the count to
        // the helper, a count of 3 only logs, and a priority of 1 or less only logs.
        if (cursor.getCount() < priority && validateChain()) {
            AdLogger.logInfoBanner(logTag,
                    slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getCount()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}));
            adHelper.onAdStateChanged(loader, cursor.getCount());
        } else if (validateChain() && priority > 1 && cursor.getCount() >= priority) {
            AdLogger.logInfoBanner(logTag,
                    slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.getCount()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (validateChain() && priority <= 1) {
            AdLogger.logInfo(logTag,
                    slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public void prepareAds() {
        // A destroyed manager never restarts its queue.
        if (destroyed) {
            return;
        }
        // Loaders from an earlier round are dropped before the emptiness check.
        loaders.clear();
        boolean isEmpty = isChainEmpty();
        if (isEmpty) {
            AdLogger.logDebug(logTag,
                    slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            onPause();
        } else {
            debugLog.append(positionId)
                    .append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adHelper.startQueue();
            // The chain head is stored in adChainState once the queue has started.
            adChainState.head = head;
        }
    }

    public boolean isDebugEnabled() {
        return AdLogger.isEnabled();
    }

    @Override
    public void onPrepareLoad() {
        adHelper.stop();
    }

    @Override
    public boolean isPrecedingFinished(AdLoader loader) {
        return adHelper.tryPlay(loader);
    }

    public void onNoAds() {
    }

    public abstract boolean hasCache();

    public abstract boolean isReady();

    @Override
    public boolean isReady(AdLoader loader) {
        // A loader also counts as ready once it has loaded.
        return super.isReady(loader) || loader.isLoaded();
    }

    @Override
    public void destroy() {
        // Base teardown runs first, then the helper is destroyed, and dropping the items makes
        // isChainEmpty report empty.
        super.destroy();
        adHelper.destroy();
        ads = null;
    }

    @Override
    public void onRelease() {
        AdLogger.logDebug(logTag,
                slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The reset runs before the skip and cache checks, so even a skipped load leaves the
        // helper reset with fresh tags.
        resetState();
        // Returns false here, so only an override can stop the load at this point.
        if (shouldSkipLoad()) {
            return;
        }
        // With cached ads no request is made, and onNoAds and onPause run instead.
        if (hasCache()) {
            AdLogger.logWarn(logTag, positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
            onNoAds();
            onPause();
        } else {
            // Results arrive through onAdsLoaded, which continues into prepareAds.
            loadRequester.loadAds(this::onAdsLoaded);
        }
    }

    public void resetState() {
        adHelper.reset();
        adHelper.setLogInfo(logTag, slotLogTag, getLogTag());
        loadRequester.setLogInfo(getLogTag(), slotLogTag);
    }

    public String getLogTag() {
        return logTag2;
    }

    @Override
    public void scheduleLoad() {
    }

    @Override
    public boolean isPrioritySwitchAllowed() {
        // Priority may switch only when the queue is stopped and priority is above 1.
        return adHelper.isStopped() && priority > 1;
    }

    /**
     * 当预加载广告已经准备好
     *
     * @param loader 预加载广告
     */
    @Override
    public void onLoaderPrepared(AdLoader loader) {
        // Same order as onLoaderReady, with true marking a preloaded loader.
        adHelper.onAdLoadFailed(loader, true);
        super.onLoaderPrepared(loader);
        adHelper.loadAd(loader, true);
    }

    @Override
    public boolean isHigherPriority(AdLoader loader, AdLoader other) {
        return adHelper.isHigherPriority(loader, other);
    }

    @Override
    public void clearChain(boolean b) {
    }

    public boolean shouldSkipLoad() {
        return false;
    }
}
