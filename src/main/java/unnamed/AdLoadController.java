package unnamed;

/**
 * Round hooks of an auto-strategy waterfall (AdLoadHelper.wrapStrategy): like AdLoadHandler, but an
 * expired round always ends in showing what is ready, without another bidding round.
 */
public class AdLoadController implements AdLoadListener {
    private final AdWaterfallManager owner;

    public AdLoadController(AdWaterfallManager manager) {
        this.owner = manager;
    }

    @Override
    public Runnable getTimeoutTask() {
        return () -> {
            owner.fromCache = owner.findBestReady() != null;
            owner.scheduleDispatch();
        };
    }

    @Override
    public boolean checkCanProceed() {
        return true;
    }

    @Override
    public void onExpire() {
        if (owner.expiredFlag) {
            return;
        }
        owner.expiredFlag = true;
        owner.scheduleDispatch();
    }

    @Override
    public void refreshStatus() {
        owner.fromCache = owner.findBestReady() != null;
        owner.scheduleDispatch();
    }

    @Override
    public void onPause() {
        owner.clearChain(true);
        refreshStatus();
    }
}
