/*
 * Defines one interaction ad style on top of InteractionAdView2, mapping that superclass's view
 * accessors onto views found in a fixed layout under rootView. The constructor starts two endless
 * animations after the superclass has built rootView: a slow rotation of a background light and a
 * pulsing scale on the action button. The same button is both the action button and the clickable
 * view. setNativeData adjusts the button text after the superclass applies the ad data, and a
 * nested countdown handler formats each tick into the countdown view.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

public class InteractionAdView extends InteractionAdView2 {
    private TextView adButton;

    public InteractionAdView(Context view, ViewGroup paramInt) {
        super(view, paramInt);
        //旋转
        View light = rootView.findViewById(R.id.light_bg);
        if (light != null) {
            // Full 0 to 360 degree turn around the view's own center, repeated forever (-1) every
            // 3 seconds at constant speed.
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0, 360, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(3000);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            light.startAnimation(rotateAnimation);
        }

        adButton = rootView.findViewById(R.id.ad_btn);
        if (adButton != null) {
            // Scales from 70% to 105% around the view's center; repeat mode 2 reverses each pass,
            // so with 200 ms passes and endless repeats the button pulses in and out.
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    0.7f, 1.05F, 0.7F, 1.05F,
                    1, 0.5F, 1, 0.5F);
            scaleAnimation.setRepeatMode(2);
            scaleAnimation.setRepeatCount(-1);
            scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleAnimation.setDuration(200L);
            adButton.setAnimation(scaleAnimation);
            scaleAnimation.start();
        }
    }


    /**
     * Wraps the countdown TextView in the nested handler and hands it to the superclass's
     * countdown runner.
     */
    @Override
    public void startCountdown() {
        runCountdown(new CountdownHandler(getCountdownView()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_interction_style_5;
    }

    @Override
    public int getStyleType() {
        // Style number 1 identifies this layout to callers.
        return 1;
    }

    @Override
    public View getCloseButton() {
        return rootView.findViewById(R.id.close_btn);
    }

    @Override
    public ImageView getAdTagView() {
        return rootView.findViewById(R.id.native_interction_ad_tag);
    }

    @Override
    public TextView getCountdownView() {
        return rootView.findViewById(R.id.countdown_tv);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(R.id.banner_container);
    }

    /**
     * Returns null, so this style supplies no icon view; getTitleView behaves the same way.
     */
    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @NonNull
    @Override
    public View getClickableView() {
        return adButton;
    }

    @Override
    public TextView getActionButton() {
        return adButton;
    }

    @Override
    public TextView getSubTitleView() {
        return rootView.findViewById(R.id.ad_des);
    }

    /**
     * Only text longer than 2 characters replaces the button text, after a decoded regex
     * replacement and removal of one trailing newline, for example abc plus a newline becomes abc.
     */
    @Override
    public void setNativeData(NativeAdBase<?> data) {
        super.setNativeData(data);
        String actionText = data.getActionText();
        if (adButton != null && actionText != null && actionText.length() > 2) {
            String buttonText = data.getActionText().replaceAll(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (buttonText.lastIndexOf("\n") == (buttonText.length() - 1)) {
                buttonText = buttonText.substring(0, buttonText.length() - 1);
            }
            adButton.setText(buttonText);
        }
    }

    public static class CountdownHandler extends CountdownBase {
        public CountdownHandler(final TextView textView) {
            super(textView);
        }

        @Override
        public void updateCountdown(int millisUntilFinished) {
            final TextView textView = getTextView();
            if (textView != null) {
                textView.setText(Html.fromHtml(String.format(StringDecoder.decode(new byte[]{},
                        new byte[]{}), millisUntilFinished)));
            }
            if (millisUntilFinished < 0) {
                AdViewUtil.cleanView(textView);
            }
        }
    }
}
