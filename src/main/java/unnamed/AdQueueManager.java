/*
 * Keeps a waterfall's loaders in three lists (waiting, running and answered) and starts them at
 * most PARALLEL at a time. setItems fills the waiting list and links each loader into the owner's
 * chain, and startQueue starts the first ones. After that, the owner reports each answer twice:
 * onAdLoadFailed moves the loader to answered, then loadAd or onAdStateChanged starts waiting
 * loaders into the freed slots. For example, with five loaders, loaders 1 and 2 start, and when 1
 * answers, loader 3 starts. A stop leaves running loads alone but starts no new ones.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a waterfall's loaders in order, {@link #PARALLEL} at a time: when one answers the next waiting one
 * starts, until the queue is stopped (enough ads loaded) or empty.
 */
public class AdQueueManager implements AdQueueCallback {

    /** Loaders loading at the same time. */
    public static final int PARALLEL = 2;

    /**
     * Its chain of loaders (head and getNext) is the order tryPlay walks.
     */
    private final PositionAdManager owner;
    private final List<AdLoader> queue = new ArrayList<>();
    private final List<AdLoader> running = new ArrayList<>();
    /**
     * Each loader appears here at most once, even if it answers twice.
     */
    private final List<AdLoader> answered = new ArrayList<>();
    /**
     * Blocks only new starts; startQueue and reset clear it, and stop and destroy set it.
     */
    private boolean stopped;
    private String logTag = "AdQueueManager";
    private String slotLogTag = "";

    public AdQueueManager(PositionAdManager owner) {
        this.owner = owner;
    }

    /**
     * Clears all three lists first, so a second call replaces the waterfall rather than adding to
     * it. A null list just leaves the queue empty.
     */
    @Override
    public synchronized void setItems(List<AdItem> items) {
        queue.clear();
        running.clear();
        answered.clear();
        if (items == null) {
            return;
        }
        for (AdItem item : items) {
            if (item != null && item.loader != null) {
                queue.add(item.loader);
                // The owner's chain gets the same order as the queue, so tryPlay's walk matches
                // the start order.
                owner.appendLoader(item.loader);
            }
        }
    }

    @Override
    public void startQueue() {
        stopped = false;
        startNext();
    }

    /**
     * Only slots left free by running loaders are filled: with PARALLEL 2 and one loader running,
     * one more starts.
     */
    private void startNext() {
        List<AdLoader> toStart = new ArrayList<>();
        synchronized (this) {
            while (!stopped && running.size() < PARALLEL && !queue.isEmpty()) {
                AdLoader next = queue.remove(0);
                running.add(next);
                toStart.add(next);
            }
        }
        // The loads are started after the monitor is released, so a loader that answers from
        // another thread can enter the synchronized methods without waiting for load() to return.
        for (AdLoader loader : toStart) {
            AdLogger.logDebug(logTag, slotLogTag + " start " + loader.getLoaderName());
            loader.load();
        }
    }

    @Override
    public synchronized void onAdLoadFailed(AdLoader loader, boolean preload) {
        // Frees the loader's slot, but nothing new starts until loadAd or onAdStateChanged calls
        // startNext.
        running.remove(loader);
        if (!answered.contains(loader)) {
            answered.add(loader);
        }
    }

    @Override
    public void loadAd(AdLoader loader, boolean preload) {
        startNext();
    }

    @Override
    public void onAdStateChanged(AdLoader loader, int loadedCount) {
        startNext();
    }

    @Override
    public synchronized boolean tryPlay(AdLoader loader) {
        // Walks the owner's chain from the head up to the loader. Any earlier loader whose load
        // has not finished makes the answer false. If the loader is not in the chain, every loader
        // is checked.
        for (AdLoader current = owner.head; current != null && current != loader; current = current.getNext()) {
            if (!current.loadFinished) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isHigherPriority(AdLoader loader, AdLoader other) {
        if (other == null) {
            return loader != null;
        }
        // Ties are not higher, and a null loader never wins.
        return loader != null && loader.getEcpm() > other.getEcpm();
    }

    /**
     * A running loader reports loading before its answer is checked; a loader in none of the lists
     * is idle.
     */
    @Override
    public synchronized String describeLoader(AdLoader loader) {
        if (running.contains(loader)) {
            return "loading";
        }
        if (answered.contains(loader)) {
            return loader.loadSucceeded ? "loaded" : "failed";
        }
        return queue.contains(loader) ? "waiting" : "idle";
    }

    @Override
    public synchronized void stop() {
        stopped = true;
    }

    @Override
    public synchronized boolean isStopped() {
        return stopped;
    }

    /**
     * Keeps the waiting list, so a later startQueue continues with loaders not yet started.
     */
    @Override
    public synchronized void reset() {
        stopped = false;
        running.clear();
        answered.clear();
    }

    /**
     * After this, startNext finds nothing to start until setItems fills the queue again.
     */
    @Override
    public synchronized void destroy() {
        stopped = true;
        queue.clear();
        running.clear();
        answered.clear();
    }

    @Override
    public void setLogInfo(String logTag, String slotLogTag, String ownerTag) {
        // A null tag falls back to the owner's tag, and a null slot tag becomes empty so the start
        // log never prints null.
        this.logTag = logTag != null ? logTag : ownerTag;
        this.slotLogTag = slotLogTag != null ? slotLogTag : "";
    }
}
