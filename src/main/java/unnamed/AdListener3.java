package unnamed;

/**
 * Listener of an ad component (AdComponent / IAdService.loadAd): what the app-level screens hear.
 * A class with empty callbacks: callers override the ones they need and may call super.
 */
public abstract class AdListener3 {

    public void onAdLoaded() {
    }

    /** Loaded, with the ad SDK's version (number = version code, text = version name). */
    public void onAdLoaded(ItemInfo info) {
    }

    public void onAdFailed(String message) {
    }

    public void onAdClicked() {
    }

    public void onAdShown() {
    }

    public void onAdExposed() {
    }

    public void onAdClosed() {
    }

    public void onAdDismissed() {
    }

    public void onAdSkipped() {
    }

    public void onAdReward() {
    }

    public void onVideoComplete() {
    }

    public void onRenderSuccess() {
    }

    public void onAdShowFailed(ItemInfo info) {
    }

    /** The component was destroyed. */
    public void onAdDestroyed() {
    }
}
