package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Default render of a template: shows the ad's first image in the template's main image view. */
public class ImageBannerListener implements BannerListener {
    private final ImageView imageView;

    public ImageBannerListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAdBound(NativeAdBase<?> nativeAd) {
        if (nativeAd == null || imageView == null) {
            return;
        }
        List<String> urls = nativeAd.getImageUrls();
        if (urls != null && !urls.isEmpty() && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(urls.get(0), imageView, AdSdkInitializer.getConfig());
        }
    }
}
