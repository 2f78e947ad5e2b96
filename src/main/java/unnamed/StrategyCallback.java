package unnamed;

/**
 * Answer of the host strategy for a synced user record: applies the record to the session with the verdict.
 */
public class StrategyCallback implements AdStrategyConfig.Callback {
    private final SyncResponseListener listener;
    private final AdStateInfo info;

    public StrategyCallback(SyncResponseListener listener, AdStateInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void onResult(boolean passed) {
        UserSessionManager.applyUserInfo(listener.session, info, passed);
    }
}
