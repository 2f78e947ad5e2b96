package unnamed;

public class AdLoadHandler implements AdLoadListener {
    private final AdWaterfallManager owner;

    public AdLoadHandler(AdWaterfallManager manager) {
        owner = manager;
    }

    @Override
    public Runnable getLoadTask() {
        return this::loadAd;
    }

    private void loadAd() {
        owner.bidding = true;
        AdLogger.logInfoToFile(owner.logTag, owner.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + owner.timeoutMillis, owner.hasHead);
        if (owner.pendingSwitch) {
            owner.fromCache = owner.findBestReady() != null;
            owner.scheduleDispatch();
        } else {
            owner.fromCache = owner.hasLoaderAvailable();
            owner.scheduleBidding();
        }
    }

    @Override
    public void resumeLoad() {
        owner.fromCache = false;
        if (owner.pendingSwitch) {
            owner.scheduleDispatch();
        } else {
            owner.scheduleBidding();
        }
    }

    @Override
    public void abortLoad() {
        owner.resetChain(true);
        resumeLoad();
    }

    @Override
    public void tryStartRequest() {
        if (owner.displayed || owner.hasFinishedChain()) {
            return;
        }
        owner.displayed = true;
        AdLogger.logDebug(owner.logTag, owner.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
        owner.scheduleDispatch();
    }

    @Override
    public boolean onBackPressed() {
        AdLoaderChain chain = owner.subChain;
        if (chain != null) {
            chain.onRelease();
        } else {
            owner.noNextGroup = true;
            owner.sequential = true;
        }
        if (owner.shouldRetry()) {
            resumeLoad();
            return false;
        }
        return true;
    }

    @Override
    public void onCleanup() {
    }
}
