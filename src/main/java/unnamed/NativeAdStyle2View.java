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
    public View getCloseButton() {
        return rootView.findViewById(R.id.close_btn);
    }

    @Override
    public ImageView getAdTag() {
        return (ImageView) rootView.findViewById(R.id.ad_tag);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) rootView.findViewById(R.id.advanced_view_container);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yg_sdk_native_ad_style_2;
    }

    @NonNull
    @Override
    public View getClickView() {
        return getCtaButton();
    }

    @Override
    public TextView getTitleView() {
        return (TextView) rootView.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public TextView getCtaButton() {
        return (TextView) rootView.findViewById(R.id.default_btn);
    }

    @Override
    public void initView() {
        setBannerRender(new BannerImageRender(getBannerContainer()));
    }

    @Override
    public TextView getDescriptionView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public ImageView getIconView2() {
        return null;
    }
}
