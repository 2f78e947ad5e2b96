package unnamed;

/**
 * Timing hooks of a waterfall/bidding round (AdWaterfallManager.setTimeoutScheduler):
 * implemented by AdLoadHandler (plain waterfall) and AdLoadTask (server-bid round).
 */
public interface AdLoadListener {

    /** The task run when the round's timeout fires. */
    Runnable getTimeoutTask();

    /** Whether the round may go on to show; false holds it. */
    boolean checkCanProceed();

    /** The chain ran out of time or loaders. */
    void onExpire();

    /** Every loader of the chain answered. */
    void refreshStatus();

    /** The round was paused (chain cleared or position paused). */
    void onPause();

    /** Starts the request of the round. */
    default void startRequest() {
    }

    /** Releases what the round holds. */
    default void onCleanup() {
    }
}
