/*
 * Supplies one native ad layout to InteractionAdView2. The constructor looks up the bottom button
 * in rootView and starts two endless animations. The overridden getters hand the superclass the
 * views from this layout, returning null for the title and optional image. setNativeData lets the
 * superclass bind the ad, then rewrites the action text onto the bottom button. startCountdown
 * passes runCountdown a CountdownHolder bound to the countdown text.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

public class NativeInteractionAdView extends InteractionAdView2 {
    /**
     * Serves as both the clickable view and the action button, so clicks and action text share one
     * view.
     */
    private final TextView bottomButton;

    public NativeInteractionAdView(Context context, ViewGroup container) {
        super(context, container);
        // rootView is read right after super, so the superclass constructor must already have set
        // it.
        bottomButton = rootView.findViewById(R.id.bottom_btn);

        View iconContainer = rootView.findViewById(R.id.fo_light);
        // One full turn every 6000 ms around the view's centre, linear so the speed stays
        // constant, repeating forever.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(6000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        iconContainer.startAnimation(rotate);

        // Scales between 0.9 and 1.05 around the centre, reversing each 200 ms cycle so the button
        // pulses in and out.
        ScaleAnimation breath = new ScaleAnimation(0.9f, 1.05f, 0.9f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        breath.setRepeatMode(Animation.REVERSE);
        breath.setRepeatCount(Animation.INFINITE);
        breath.setInterpolator(new AccelerateDecelerateInterpolator());
        breath.setDuration(200);
        bottomButton.setAnimation(breath);
        breath.start();
    }

    @Override
    public View getCloseButton() {
        return rootView.findViewById(R.id.close_btn);
    }

    @Override
    public ImageView getAdTagView() {
        return rootView.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getCountdownView() {
        return rootView.findViewById(R.id.native_interction_countdown_text);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(R.id.advanced_view_container);
    }

    /**
     * Each call builds a new CountdownHolder over the current countdown view.
     */
    @Override
    public void startCountdown() {
        runCountdown(new CountdownHolder(getCountdownView()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_interction_style_9;
    }

    @NonNull
    @Override
    public View getClickableView() {
        return bottomButton;
    }

    @Override
    public ImageView getIconView() {
        return rootView.findViewById(R.id.icon);
    }

    /**
     * Returns null, as getTitleView does, so this style offers no optional image or title and
     * callers must accept null here.
     */
    @Override
    public ImageView getOptionalImageView() {
        return null;
    }

    @Override
    public TextView getActionButton() {
        return bottomButton;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public TextView getSubTitleView() {
        return rootView.findViewById(R.id.sub_title);
    }

    @Override
    public void setNativeData(NativeAdBase<?> nativeAdBase) {
        super.setNativeData(nativeAdBase);
        String actionText = nativeAdBase.getActionText();
        // Only action text longer than two characters replaces the button label; null or shorter
        // text keeps the layout's default.
        if (bottomButton != null && actionText != null && actionText.length() > 2) {
            String text = nativeAdBase.getActionText().replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // drop one trailing line break
            int index = text.lastIndexOf("\n");
            if (index == text.length() - 1) {
                text = text.substring(0, text.length() - 1);
            }
            bottomButton.setText(text);
        }
    }

    @Override
    public int getStyleType() {
        return 1;
    }

    public static class CountdownHolder extends CountdownBase {

        public CountdownHolder(TextView countdownText) {
            super(countdownText);
        }

        /**
         * Positive values are formatted into the countdown text, zero or below shows a fixed
         * decoded text, and a missing text view is ignored.
         */
        @Override
        public void updateCountdown(int value) {
            TextView txt = getTextView();
            if (txt != null) {
                if (value > 0) {
                    txt.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), value));
                } else {
                    txt.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }
}
