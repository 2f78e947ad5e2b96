/*
 * Interstitial ad view style that uses a fixed layout. Its bottom action button pulses without
 * stopping, and it is also the clickable view, showing the ad's action text. A countdown shows the
 * remaining seconds and, on reaching zero, swaps the countdown title for a scene title image. The
 * other views are looked up by id in rootView on each getter call, and several optional views are
 * null in this style.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

public class CountdownStyleView extends InteractionAdView2 {

    private TextView bottomBtn;

    private LinearLayout countdownTitleLayout;
    private ImageView sceneTitleImage;


    public CountdownStyleView(Context context, ViewGroup container) {
        super(context, container);

        // The lookups here use rootView after the super constructor has run, so the layout views
        // found by id must already be in it.
        bottomBtn = rootView.findViewById(R.id.bottom_btn);

        countdownTitleLayout = rootView.findViewById(R.id.ll_countdown_title);
        sceneTitleImage = rootView.findViewById(R.id.scene_title_iv);

        // Scales from 90% to full size around the view's center. With reverse mode and an infinite
        // repeat count, the button grows and shrinks every 200 ms for as long as it is shown.
        ScaleAnimation anim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);
        bottomBtn.setAnimation(anim);
        anim.start();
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

    @Override
    public void startCountdown() {
        // Each call creates a new updater bound to the countdown text view found at that moment.
        runCountdown(new CountdownUpdater(getCountdownView()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_interction_style_12;
    }


    @NonNull
    @Override
    public View getClickableView() {
        // Only the bottom button is returned as the clickable area.
        return bottomBtn;
    }

    @Override
    public TextView getActionButton() {
        // Looks up the same id that bottomBtn was read from, so both refer to one button.
        return rootView.findViewById(R.id.bottom_btn);
    }

    @Override
    public ImageView getOptionalImageView() {
        // This style returns null here and for the title and icon views.
        return null;
    }

    @Override
    public int getStyleType() {
        return 1;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public TextView getSubTitleView() {
        return rootView.findViewById(R.id.sceneadsdk_sub_title);
    }

    @Override
    public void setNativeData(NativeAdBase<?> nativeAdBase) {
        // The superclass handles the data first. The button text is set only when data is present,
        // and a null leaves the previous text.
        super.setNativeData(nativeAdBase);
        if (nativeAdBase != null) {
            bottomBtn.setText(nativeAdBase.getActionText());
        }
    }

    /**
     * A non-static inner class, so it can reach the title layout and image fields of the enclosing
     * view.
     */
    public class CountdownUpdater extends CountdownBase {

        public CountdownUpdater(TextView countdownTextView) {
            super(countdownTextView);
        }

        @Override
        public void updateCountdown(int remainSeconds) {
            TextView textView = getTextView();
            // With no text view, nothing happens, including the title swap when the countdown
            // ends.
            if (textView != null) {
                // Any positive count is formatted into the text. Zero or a negative value is
                // treated as finished.
                if (remainSeconds > 0) {
                    textView.setText(String.format(StringDecoder.decode(new byte[0], new byte[0]), remainSeconds));
                } else {
                    // Countdown finished: swap the countdown title for the scene title image
                    countdownTitleLayout.setVisibility(View.GONE);
                    sceneTitleImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
