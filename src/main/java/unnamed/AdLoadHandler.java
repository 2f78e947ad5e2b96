/*
 * Turns load-listener callbacks into changes on the owning AdWaterfallManager's shared fields,
 * then schedules the next step. Each rescheduling path calls scheduleDispatch when pendingSwitch
 * is set and scheduleBiddingRound otherwise. The timeout and expiry paths first set bidding or
 * displayed before rescheduling.
 */
package unnamed;

public class AdLoadHandler implements AdLoadListener {
    private final AdWaterfallManager owner;

    public AdLoadHandler(AdWaterfallManager manager) {
        owner = manager;
    }

    @Override
    public Runnable getTimeoutTask() {
        return this::loadAd;
    }

    private void loadAd() {
        owner.bidding = true;
        AdLogger.logInfoToFile(owner.logTag, owner.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + owner.timeoutMillis, owner.hasHead);
        if (owner.pendingSwitch) {
            // fromCache is true only when findBestReady returns an ad at the moment the timeout
            // task runs, whereas refreshStatus always clears it.
            owner.fromCache = owner.findBestReady() != null;
            owner.scheduleDispatch();
        } else {
            owner.fromCache = owner.findBestReady() != null;
            owner.scheduleBiddingRound();
        }
    }

    @Override
    public void refreshStatus() {
        owner.fromCache = false;
        if (owner.pendingSwitch) {
            owner.scheduleDispatch();
        } else {
            owner.scheduleBiddingRound();
        }
    }

    @Override
    public void onPause() {
        owner.clearChain(true);
        refreshStatus();
    }

    @Override
    public void onExpire() {
        // Setting displayed below makes expiry dispatch at most once, and a finished chain skips
        // it entirely.
        if (owner.displayed || owner.hasFinishedChain()) {
            return;
        }
        owner.displayed = true;
        AdLogger.logDebug(owner.logTag, owner.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
        owner.scheduleDispatch();
    }

    @Override
    public boolean checkCanProceed() {
        AdLoaderChain chain = owner.subChain;
        if (chain != null) {
            chain.onRelease();
        } else {
            owner.noNextGroup = true;
            owner.sequential = true;
        }
        // When a highest-priced ad is already held, the status is refreshed and false is returned,
        // telling the caller not to proceed.
        if (owner.hasHighestPriced()) {
            refreshStatus();
            return false;
        }
        return true;
    }

    @Override
    public void onCleanup() {
    }
}
