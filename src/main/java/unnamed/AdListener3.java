package unnamed;

/**
 * Listener of an ad component (AdComponent / IAdService.loadAd): what the app-level screens hear.
 * A class with empty callbacks: callers override the ones they need and may call super.
 */
public abstract class AdListener3 {

    public void onAdLoaded() {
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

    /** The ad could not be shown or its reward was not granted (number = error code, text = message). */
    public void onAdShowFailed(ItemInfo info) {
    }

    /** The component was destroyed. */
    public void onAdDestroyed() {
    }
}
