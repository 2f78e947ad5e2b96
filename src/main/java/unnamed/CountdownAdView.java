/*
 * Builds a countdown ad view on the yg_sdk_interction_style_7 layout. The constructor sets the
 * header light spinning and the action button pulsing, both without end. The overridden getters
 * map each view role to an id in that layout and return null for roles the layout has no view for.
 * startCountdown wraps the countdown text view in a CountdownTicker and passes it to runCountdown.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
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

public class CountdownAdView extends InteractionAdView2 {

    private TextView adButton;

    public CountdownAdView(Context context, ViewGroup nativeAdContainer) {
        super(context, nativeAdContainer);

        // 头部光芒背景
        View lightBg = rootView.findViewById(R.id.light_bg);
        if (lightBg != null) {
            // One full turn about the view's centre every 3000 ms; the linear interpolator keeps
            // the speed constant, and the animation repeats forever.
            RotateAnimation rotate = new RotateAnimation(
                    0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(3000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            lightBg.startAnimation(rotate);
        }

        // 行动按钮呼吸效果
        this.adButton = rootView.findViewById(R.id.ad_btn);
        // If the layout has no ad_btn, no pulse is set up and the field stays null.
        if (adButton != null) {
            // 创建呼吸动画
            ScaleAnimation breatheAnim = new ScaleAnimation(
                    0.7f, 1.05f,  // X轴缩放：从70%到105%
                    0.7f, 1.05f,  // Y轴缩放：从70%到105%
                    Animation.RELATIVE_TO_SELF, 0.5f,  // 缩放中心X轴
                    Animation.RELATIVE_TO_SELF, 0.5f   // 缩放中心Y轴
            );

            // 设置动画参数
            breatheAnim.setDuration(200);          // 单程200毫秒
            breatheAnim.setRepeatMode(Animation.REVERSE); // 重复模式：往返
            breatheAnim.setRepeatCount(Animation.INFINITE); // 无限次重复
            breatheAnim.setInterpolator(new AccelerateDecelerateInterpolator()); // 平滑加减速

            // 启动动画
            adButton.setAnimation(breatheAnim);
            breatheAnim.start();
        }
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

    @Override
    public void startCountdown() {
        // A new ticker is built on each call, bound to countdown_tv, which is looked up afresh.
        CountdownTicker countdownTicker = new CountdownTicker(getCountdownView());
        runCountdown(countdownTicker);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_interction_style_7;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public TextView getSourceView() {
        return null;
    }

    @NonNull
    @Override
    public View getClickableView() {
        // The click target is only the pulsing action button, not the whole root view.
        return adButton;
    }

    @Override
    public TextView getSubTitleView() {
        return rootView.findViewById(R.id.ad_des);
    }

    @Override
    public ImageView getOptionalImageView() {
        return null;
    }

    @Override
    public int getStyleType() {
        return 1;
    }


    public static class CountdownTicker extends CountdownBase {

        public CountdownTicker(TextView countdownView) {
            super(countdownView);
        }

        @Override
        public void updateCountdown(int lastSecond) {
            // Despite the local name, this is the view passed to the constructor, which
            // startCountdown sets to countdown_tv.
            TextView adButtonView = getTextView();
            if (adButtonView != null) {
                // lastSecond is formatted into the decoded template and the result is parsed as
                // HTML, so markup in the template styles the shown text.
                Spanned spanned = Html.fromHtml(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), lastSecond));
                adButtonView.setText(spanned);
            }
            // The text is set first, then the view is hidden once the count is below zero: -1
            // hides it, while 0 still shows.
            if (lastSecond < 0) {
                AdViewUtil.hideView(adButtonView);
            }
        }
    }
}
