/*
 * Sends each ad event first to a main listener and then to a shared list, calling every distinct
 * non-null listener once per event. Listeners that implement AdListener get failure events with
 * the whole result, and plain AdListener2 ones get a reduced form. Only AdListener ones hear
 * exposure. Subclasses react to showing by overriding onDisplay, which runs before any listener
 * hears onAdShown.
 */
package unnamed;

import java.util.List;

/**
 * Listener that forwards one ad's events to a listener and a list of listeners, with a display hook
 * ({@link #onDisplay()}) run when the ad is shown. Positions and native ad wrappers subclass it.
 */
public class AdDisplayTask implements AdListener {

    protected AdListener2 listener;
    /**
     * Kept as given, not copied, so entries the owner adds to or removes from the list show up in
     * later events; it may be null.
     */
    protected final List<AdListener2> listeners;

    public AdDisplayTask(AdListener2 listener, List<AdListener2> listeners) {
        this.listener = listener;
        this.listeners = listeners;
    }

    /** Replaces (or with null, detaches) the main listener. */
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /** Runs when the ad is displayed (exposure). */
    public void onDisplay() {
    }

    private interface Call {
        void on(AdListener2 l);
    }

    /**
     * The main listener goes first, then the list in order; a list entry that is the main listener
     * is skipped. For example, listener A with list [A, B] calls A, then B.
     */
    private void each(Call call) {
        if (listener != null) {
            call.on(listener);
        }
        if (listeners != null) {
            for (AdListener2 l : listeners) {
                if (l != null && l != listener) {
                    call.on(l);
                }
            }
        }
    }

    @Override
    public void onAdLoaded() {
        each(AdListener2::onAdLoaded);
    }

    @Override
    public void onAdFailed(String message) {
        each(l -> l.onAdFailed(message));
    }

    @Override
    public void onAdFailed(ResultHolder result) {
        each(l -> {
            if (l instanceof AdListener) {
                ((AdListener) l).onAdFailed(result);
            } else {
                // A null result reaches plain listeners as a null message.
                l.onAdFailed(result == null ? null : result.getMessage());
            }
        });
    }

    @Override
    public void onAdClicked() {
        each(AdListener2::onAdClicked);
    }

    @Override
    public void onAdShown() {
        // The hook runs first, so subclass state is updated before any listener hears the show.
        onDisplay();
        each(AdListener2::onAdShown);
    }

    @Override
    public void onAdExposed() {
        each(l -> {
            if (l instanceof AdListener) {
                ((AdListener) l).onAdExposed();
            }
        });
    }

    @Override
    public void onAdClosed() {
        each(AdListener2::onAdClosed);
    }

    @Override
    public void onVideoComplete() {
        each(AdListener2::onVideoComplete);
    }

    @Override
    public void onReward() {
        each(AdListener2::onReward);
    }

    @Override
    public void onSkippedVideo() {
        each(AdListener2::onSkippedVideo);
    }

    @Override
    public void onAdShowFailed() {
        each(AdListener2::onAdShowFailed);
    }

    @Override
    public void onAdShowFailed(ResultHolder result) {
        each(l -> {
            if (l instanceof AdListener) {
                ((AdListener) l).onAdShowFailed(result);
            } else {
                // Plain listeners learn only that the show failed, not the result.
                l.onAdShowFailed();
            }
        });
    }
}
