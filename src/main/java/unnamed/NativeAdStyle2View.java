/*
 * A native ad view variant that supplies NativeAdView with one layout resource and the views
 * inside it. Each getter looks its view up by id in bannerContainer on every call rather than
 * caching it. initView attaches a BannerImageRender bound to the inner container. The detail, icon
 * and main-image getters return null because this layout offers none of them.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

public class NativeAdStyle2View extends NativeAdView {

    public NativeAdStyle2View(Context context, ViewGroup container) {
        super(context, container);

        throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public View getCloseView() {
        return bannerContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ImageView getImageView() {
        // The cast assumes the layout declares this id as an ImageView; any other type throws
        // ClassCastException.
        return (ImageView) bannerContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) bannerContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_native_ad_style_2;
    }

    @NonNull
    @Override
    public View getExtraView() {
        // The call-to-action button doubles as the extra view, so both getters return the same
        // TextView.
        return getButtonView();
    }

    @Override
    public TextView getTitleView() {
        return (TextView) bannerContainer.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public TextView getButtonView() {
        return (TextView) bannerContainer.findViewById(R.id.default_btn);
    }

    @Override
    public void initView() {
        // Must run after the layout is in place, since getBannerContainer looks up a child of
        // bannerContainer.
        setListener(new BannerImageRender(getBannerContainer()));
    }

    @Override
    public TextView getDetailView() {
        // Null signals that this style has no such view; callers must check before using it.
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public ImageView getMainImageView() {
        return null;
    }
}
