package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;

/** Load queue of a waterfall controller (PositionAdManager.adHelper). */
public interface AdQueueCallback {

    /** Takes the items of the waterfall; their loaders join the owner's chain in order. */
    void setItems(List<AdItem> items);

    /** Starts loading the first loaders of the queue. */
    void startQueue();

    /** A loader answered (before the owner handles it). */
    void onAdLoadFailed(AdLoader loader, boolean preload);

    /** A loader answered (after the owner handled it): the next waiting loader may start. */
    void loadAd(AdLoader loader, boolean preload);

    /** The owner counted {@code loadedCount} loaded ads so far. */
    void onAdStateChanged(AdLoader loader, int loadedCount);

    /** True when every loader ahead of {@code loader} has answered. */
    boolean tryPlay(AdLoader loader);

    boolean isHigherPriority(AdLoader loader, AdLoader other);

    String describeLoader(AdLoader loader);

    void stop();

    boolean isStopped();

    void reset();

    void destroy();

    void setLogInfo(String logTag, String slotLogTag, String ownerTag);
}
