/*
 * Forwards each of the seven round hooks unchanged to the wrapped listener and checks for null on
 * every call, so a round can hold a wrapper built without one.
 */
package unnamed;

/** Delegates the round hooks to a wrapped {@link AdLoadListener}; without one the round just proceeds. */
public class AdLoadListenerWrapper implements AdLoadListener {
    private final AdLoadListener listener;

    public AdLoadListenerWrapper(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public Runnable getTimeoutTask() {
        // Without a listener, a no-op task is returned instead of null, so callers always get a
        // runnable to schedule.
        return listener != null ? listener.getTimeoutTask() : () -> { };
    }

    @Override
    public boolean checkCanProceed() {
        // With no listener this is true, so nothing holds the round.
        return listener == null || listener.checkCanProceed();
    }

    @Override
    public void onExpire() {
        if (listener != null) {
            listener.onExpire();
        }
    }

    @Override
    public void refreshStatus() {
        if (listener != null) {
            listener.refreshStatus();
        }
    }

    @Override
    public void onPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void startRequest() {
        if (listener != null) {
            listener.startRequest();
        }
    }

    @Override
    public void onCleanup() {
        if (listener != null) {
            listener.onCleanup();
        }
    }
}
