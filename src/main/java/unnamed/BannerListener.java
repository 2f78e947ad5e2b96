package unnamed;

/** Told when a native ad is bound to a template (renders the ad's picture or video). */
public interface BannerListener {
    void onAdBound(NativeAdBase<?> nativeAd);
}
