/*
 * Batches stat events through a StatDispatcher and flushes them after a fixed delay on a dedicated
 * Handler. A volatile scheduled flag coalesces requests, so at most one delayed run is pending at
 * a time. run clears the flag before asking the batcher to flush, so events recorded afterwards
 * start a new delay.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class ReportScheduler implements EventTracker, Runnable, ReportFlusher {
    private static final long delayMillis = TimeUnit.SECONDS.toMillis(15);
    private static final int batchThreshold = 20;

    private final StatDispatcher batcher;

    private Handler handler;

    private volatile boolean scheduled;

    public ReportScheduler(EventSink sink) {
        batcher = new StatDispatcher(sink, this);
        // The handler has to exist before the scheduleFlush(1) call below, which posts to it.
        handler = StatUtils.newHandler(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        batcher.requestInit();
        batcher.scheduleFlush(1);
        scheduleFlush(1);
    }

    @Override
    public void recordEvent(String event, JSONObject params) {
        batcher.recordStat(event, params);
        batcher.scheduleFlush(batchThreshold);
        // The score is only logged; any call made while a flush is pending returns early without
        // posting again.
        scheduleFlush(3);
    }

    /**
     * Removes a pending delayed flush and drops the handler.
     */
    public void cancelScheduled() {
        if (scheduled && handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }

    }

    @Override
    public void flush() {
        batcher.requestFlush();
    }

    public void enqueue(JSONObject rootBatch) {
        batcher.sendBatch(rootBatch);
    }

    @Override
    public void scheduleFlush(int score) {
        StatUtils.logError(StringDecoder.decode(new byte[]{}, new byte[]{})
                + score);
        if (scheduled) {
            return;
        }

        scheduled = true;
        StatUtils.logError(StringDecoder.decode(new byte[]{}, new byte[]{}) +
                score);
        // Posts this object itself, so the flush happens in run after 15 seconds.
        handler.postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        // Cleared first so an event arriving during the flush can schedule the next one.
        scheduled = false;
        batcher.requestFlush();
    }
}
