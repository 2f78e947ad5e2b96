package unnamed;

/** Puts a native ad's media (its view, or its first image) into a template's container. */
public abstract class BaseBannerRender implements BannerListener {

    public abstract void bindItem(NativeAdBase<?> item);

    @Override
    public void onAdBound(NativeAdBase<?> nativeAd) {
        bindItem(nativeAd);
    }
}
