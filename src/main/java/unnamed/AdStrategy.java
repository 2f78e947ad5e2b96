/*
 * Tracks one ad strategy's current state and counts of its events. Each event method moves the
 * state, and the aliases route to a core transition: filled to loaded, failure and timeout to
 * failed, displayed and exposed to shown, skipped to closed. Pause and resume only act between the
 * showing and paused states. Clicks and rewards are counted without changing the state. isTimedOut
 * compares the time since the last request with the timeout.
 */
package unnamed;

import android.os.SystemClock;

/**
 * State of one registered ad strategy (AdStrategyRegistry): what happened to its ad last, how often each event
 * came, and whether a request has waited longer than the strategy's timeout.
 */
public class AdStrategy {
    public static final int STATE_IDLE = 0;
    public static final int STATE_REQUESTING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_SHOWING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_CLOSED = 6;

    /**
     * A value of zero or less turns timeout checks off.
     */
    private long timeout;
    private int state = STATE_IDLE;
    /**
     * Read from SystemClock.elapsedRealtime, which changes of the wall clock do not move.
     */
    private long requestTime;
    private int requestCount;
    private int loadedCount;
    private int failedCount;
    private int shownCount;
    private int clickCount;
    private int rewardCount;

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getState() {
        return state;
    }

    public void onRequest() {
        state = STATE_REQUESTING;
        requestTime = SystemClock.elapsedRealtime();
        // The counters are never reset here; onReleased and onCancelled change only the state.
        requestCount++;
    }

    public void onLoadSuccess() {
        state = STATE_LOADED;
        loadedCount++;
    }

    public void onFilled() {
        onLoadSuccess();
    }

    public void onLoadFailed() {
        state = STATE_FAILED;
        failedCount++;
    }

    public void onFailed() {
        onLoadFailed();
    }

    /**
     * A timeout counts as a failure in failedCount and is not counted on its own.
     */
    public void onTimeout() {
        onLoadFailed();
    }

    public void onShown() {
        state = STATE_SHOWING;
        shownCount++;
    }

    public void onDisplayed() {
        onShown();
    }

    public void onExposed() {
        onShown();
    }

    public void onClicked() {
        clickCount++;
    }

    public void onRewarded() {
        rewardCount++;
    }

    public void onPaused() {
        // A pause in any other state is ignored, so a closed or failed ad cannot become paused.
        if (state == STATE_SHOWING) {
            state = STATE_PAUSED;
        }
    }

    public void onResumed() {
        // Only a paused ad resumes; a resume in any other state leaves the state as it is.
        if (state == STATE_PAUSED) {
            state = STATE_SHOWING;
        }
    }

    public void onClosed() {
        state = STATE_CLOSED;
    }

    public void onSkipped() {
        onClosed();
    }

    public void onCancelled() {
        state = STATE_IDLE;
    }

    public void onReleased() {
        // Clearing requestTime with the idle state means the next timeout check starts from the
        // next onRequest.
        state = STATE_IDLE;
        requestTime = 0;
    }

    /** True when a request is still unanswered after the timeout (no timeout set: never). */
    public boolean isTimedOut() {
        // For example, with timeout 5000, a request at 10000 ms and the time now 15001 ms, 5001 >
        // 5000 gives true. Once the state has left requesting, the answer is false whatever the
        // time.
        return timeout > 0 && state == STATE_REQUESTING
                && SystemClock.elapsedRealtime() - requestTime > timeout;
    }

    public int getRequestCount() { return requestCount; }
    public int getLoadedCount() { return loadedCount; }
    public int getFailedCount() { return failedCount; }
    public int getShownCount() { return shownCount; }
    public int getClickCount() { return clickCount; }
    public int getRewardCount() { return rewardCount; }
}
