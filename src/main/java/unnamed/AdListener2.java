package unnamed;

/**
 * Events of one ad, as a loader reports them: load result, then show-time events.
 * Every method has an empty default so a listener overrides only what it needs.
 */
public interface AdListener2 {

    default void onAdLoaded() {
    }

    default void onAdFailed(String message) {
    }

    default void onAdClicked() {
    }

    /** The ad was shown (exposure). */
    default void onAdShown() {
    }

    default void onAdClosed() {
    }

    /** A video ad played to its end. */
    default void onVideoComplete() {
    }

    /** A reward video granted its reward. */
    default void onReward() {
    }

    default void onSkippedVideo() {
    }

    default void onAdShowFailed() {
    }

    /** The ad's page (video, interstitial, splash) finished; comes just before {@link #onAdClosed()}. */
    default void onRewardFinish() {
    }

    /** A splash ad's countdown is about to end. */
    default void onAdTick() {
    }
}
