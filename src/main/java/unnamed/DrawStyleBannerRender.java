/*
 * Renders a native ad into a fixed layout, looking each child view up by resource ID inside the
 * inherited banner container. The call button gets a rounded two-colour gradient and a text colour
 * taken from fields that callers may set with setColors and setTextColor. Those fields are read
 * each time getButtonView is called, so they must be set before the button is requested. initView
 * attaches a BannerImageRender for the container, using this layout's style.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;
import com.talratra.guang.pack.view.banner_render.ImageStyle;

public class DrawStyleBannerRender extends NativeAdView {
    /**
     * Packed ARGB ints for the default gradient, used until setColors replaces them.
     */
    private int[] buttonColors = {-703155, -3656204};
    private int buttonTextColor = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_video_draw_style_layout;
    }

    public DrawStyleBannerRender(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) bannerContainer.findViewById(R.id.ad_title);
    }

    @Override
    public TextView getDescView() {
        return (TextView) bannerContainer.findViewById(R.id.ad_des);
    }

    @Override
    public ImageView getImageView() {
        return (ImageView) bannerContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getButtonView() {
        // Styling is reapplied on every call, so repeated calls produce the same result.
        TextView textView = (TextView) bannerContainer.findViewById(R.id.ad_btn);
        int[] colors = this.buttonColors;
        if (colors != null && colors.length > 1) {
            // Needs at least two colours because a gradient needs two stops.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
            gradientDrawable.setCornerRadius(DimenUtil.dpToPx(22.0f));
            // Shape 0 is GradientDrawable.RECTANGLE, and the 22 dp corner radius rounds its
            // corners.
            gradientDrawable.setShape(0);
            textView.setBackground(gradientDrawable);
        }
        int textColor = this.buttonTextColor;
        // Zero is treated as unset, so a fully transparent colour can never be applied.
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        return textView;
    }

    @Override
    public ImageView getIconView() {
        return (ImageView) bannerContainer.findViewById(R.id.ad_icon);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) bannerContainer.findViewById(R.id.ad_view_container);
    }

    @Override
    @NonNull
    public View getExtraView() {
        return bannerContainer.findViewById(R.id.click_view);
    }

    @Override
    public View getCloseView() {
        // This layout has no close button, and the next method likewise reports no main image
        // view.
        return null;
    }

    @Override
    public ImageView getMainImageView() {
        return null;
    }

    @Override
    public void initView() {
        BannerImageRender bannerImageRender = new BannerImageRender(getBannerContainer());
        bannerImageRender.setScaleMode(getStyle());
        setListener(bannerImageRender);
    }

    @ImageStyle
    public int getStyle() {
        // Fixed style value that initView passes as the image scale mode.
        return 2;
    }

    public void setColors(int[] colors) {
        // A single colour is doubled, so [c] becomes [c, c], a flat gradient; null or an empty
        // array leaves the previous colours in place.
        if (colors != null && colors.length > 1) {
            this.buttonColors = colors;
        } else if (colors == null || colors.length != 1) {
        } else {
            this.buttonColors = new int[]{colors[0], colors[0]};
        }
    }

    public void setTextColor(int textColor) {
        this.buttonTextColor = textColor;
    }
}
