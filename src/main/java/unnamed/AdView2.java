package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A native ad template: a layout whose views a NativeAdBase is bound to. The optional parts answer
 * null when a template has no such view.
 */
public interface AdView2 {
    int getLayoutId();

    Context getContext();

    /** The template's root view. */
    <T extends ViewGroup> T getBannerContainer2();

    /** Where the ad's media (image or video) goes. */
    ViewGroup getBannerContainer();

    void setNativeData(NativeAdBase<?> nativeAd);

    void setExposed(boolean exposed);

    void setShaking(boolean shaking);

    void setClickable(boolean clickable);

    TextView getTitleView();

    ImageView getIconView();

    /** The call-to-action button. */
    TextView getButtonView();

    /** The ad network's logo / ad tag. */
    default ImageView getImageView() {
        return null;
    }

    default ImageView getMainImageView() {
        return null;
    }

    default TextView getDetailView() {
        return null;
    }

    /** One more view that takes clicks. */
    default View getExtraView() {
        return null;
    }

    default View getCloseView() {
        return null;
    }
}
