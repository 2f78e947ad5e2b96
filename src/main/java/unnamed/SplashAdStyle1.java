/*
 * Renders a splash-style native ad whose close button is ringed by a progress circle that fills
 * over three seconds and then clicks close by itself. setNativeData binds the views and sizes the
 * ring. It builds a 0-to-1 animator whose end clicks the close button, then delegates to the base
 * class. Finally it posts applyLayoutAndStart to the banner container, which picks a background by
 * screen aspect ratio and starts the animator. initView installs an image render that also draws a
 * blurred copy of the banner bitmap into the background view. releaseAnimator detaches and stops
 * the countdown.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talratra.guang.R;
import com.talratra.guang.pack.view.CircleProgressView2;

import java.util.concurrent.TimeUnit;

public class SplashAdStyle1 extends BaseNativeAdRender {

    private CircleProgressView2 closeProgress;
    /**
     * A new animator is created on each setNativeData call and is null after releaseAnimator,
     * which is why applyLayoutAndStart checks it for null.
     */
    private ValueAnimator progressAnimator;
    private View closeButton;
    private ImageView bgImage;

    public SplashAdStyle1(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_splash_style_layout_1;
    }

    @Override
    public View getCloseView() {
        return closeButton;
    }

    @Override
    public void setNativeData(NativeAdBase<?> nativeAdBase) {
        // rootView must already be inflated when this runs, because these lookups happen before
        // super.setNativeData.
        closeProgress = rootView.findViewById(R.id.sceneadsdk_splash_ad_close_progress);
        closeButton = rootView.findViewById(R.id.close_btn);
        bgImage = rootView.findViewById(R.id.sceneadsdk_splash_ad_iv_bg);
        Context context = closeProgress.getContext();
        int processWidth = context.getResources().getDimensionPixelOffset(R.dimen.yg_sdk_splash_style_close_progress_width);
        closeProgress.setProcessColor(ContextCompat.getColor(context, R.color.yg_sdk_splash_style_close_progress_color));
        closeProgress.setProcessWidth(processWidth);
        ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // Insets the close button by half the ring width on every side. For example, a 9px
            // ring gives (int) 4.5 = 4px margins, because the cast truncates.
            int margin = (int) (processWidth / 2f);
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin, margin, margin, margin);
            closeButton.setLayoutParams(layoutParams);
        }
        // The animated value goes from 0 to 1 over 3000 ms and is pushed into the ring on each
        // frame.
        progressAnimator = ValueAnimator.ofFloat(0, 1f);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                closeProgress.updateProcess(progress);
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Closing is done by simulating a click, so whatever click handler is attached to
                // closeButton runs. ValueAnimator.cancel on a running animator also fires
                // onAnimationEnd, which would trigger this same click.
                closeButton.performClick();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.setDuration(TimeUnit.SECONDS.toMillis(3));
        // The base class binds the ad data between the local setup above and the animator handoff
        // below.
        super.setNativeData(nativeAdBase);
        closeProgress.setAnimator(progressAnimator);
        scheduleLayoutCheck();
    }

    public void scheduleLayoutCheck() {
        ViewGroup container = getBannerContainer();
        View otherView = rootView.findViewById(R.id.sceneadsdk_splash_ad_layout_other);
        otherView.setVisibility(View.VISIBLE);
        // Posting defers the work to a later UI-thread message, so applyLayoutAndStart reads
        // measured sizes rather than those at setup time.
        container.post(new Runnable() {
            @Override
            public void run() {
                applyLayoutAndStart();
            }
        });
    }

    public void applyLayoutAndStart() {
        if (rootView != null) {
            // screens taller than 16:9 get a different background treatment
            float ratio = rootView.getMeasuredHeight() * 1f / rootView.getMeasuredWidth();
            // A 1080x2340 view gives about 2.17, which is above 1.78, so it gets the tall
            // background. A 768x1024 view gives 1.33 and gets the default. An unmeasured 0x0 view
            // gives NaN, which fails the comparison and also gets the default.
            if (ratio > 16f / 9f) {
                AdViewUtil.applyTallScreenBackground(bgImage);
            } else {
                AdViewUtil.applyDefaultBackground(bgImage);
            }
        }
        if (progressAnimator != null) {
            progressAnimator.start();
        }
    }

    @Override
    public ImageView getMediaView() {
        // Returns no media view; the banner container holds the image instead.
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(R.id.fl_ad_img);
    }

    @Override
    public TextView getButtonView() {
        return rootView.findViewById(R.id.default_btn);
    }

    @Override
    public TextView getSubtitleView() {
        return rootView.findViewById(R.id.ad_subtitle);
    }

    @Override
    public ImageView getAdTagView() {
        return rootView.findViewById(R.id.ad_tag);
    }

    @Override
    public @NonNull View getOtherLayout() {
        return rootView.findViewById(R.id.sceneadsdk_splash_ad_layout_other);
    }

    @Override
    public void initView() {
        BannerImageRender imageLoadHandler = new BannerImageRender(getBannerContainer()) {
            @Override
            public void applyBitmap(Bitmap bitmap, ImageView iv) {
                // The base render applies the bitmap first, and the blurred copy then fills the
                // background view. If blurring fails, the default background is used instead.
                super.applyBitmap(bitmap, iv);
                Bitmap targetBitmap = blurBitmap(iv.getContext(), bitmap);
                if (targetBitmap != null) {
                    getBgImage(SplashAdStyle1.this).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    getBgImage(SplashAdStyle1.this).setImageBitmap(targetBitmap);
                } else {
                    AdViewUtil.applyDefaultBackground(getBgImage(SplashAdStyle1.this));
                }
            }
        };
        imageLoadHandler.setScaleMode(1);
        setImageRender(imageLoadHandler);
    }

    /**
     * Blurs into a new ARGB_8888 bitmap of the same size, leaving the input untouched. It then
     * draws a decoded colour over the result, and drawColor's default blending keeps the blur
     * visible under any transparency. Any exception returns null. The RenderScript context is
     * destroyed in finally on both success and failure.
     */
    public Bitmap blurBitmap(Context context, Bitmap bitmap) {
        RenderScript rs = null;
        try {
            Bitmap inputBitmap = bitmap;
            Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            rs = RenderScript.create(context.getApplicationContext());
            Allocation input = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation output = Allocation.createFromBitmap(rs, outputBitmap);
            ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // 5 lies within the 0 to 25 range that ScriptIntrinsicBlur accepts for its radius.
            intrinsicBlur.setRadius(5f);
            intrinsicBlur.setInput(input);
            intrinsicBlur.forEach(output);
            output.copyTo(outputBitmap);
            Canvas canvas = new Canvas(outputBitmap);
            canvas.drawColor(Color.parseColor(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            )));
            return outputBitmap;
        } catch (Exception ignore) {
            return null;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public ImageView getIconView() {
        return rootView.findViewById(R.id.ad_icon);
    }

    public static View getCloseButton(SplashAdStyle1 splashAdStyle1) {
        return splashAdStyle1.closeButton;
    }

    public static CircleProgressView2 getCloseProgress(SplashAdStyle1 splashAdStyle1) {
        return splashAdStyle1.closeProgress;
    }

    /**
     * Used by the anonymous render in initView to reach the background view of the enclosing
     * instance.
     */
    public static ImageView getBgImage(SplashAdStyle1 splashAdStyle1) {
        return splashAdStyle1.bgImage;
    }

    /**
     * Listeners are removed before cancel, so cancelling cannot fire onAnimationEnd and click
     * close. Nulling the field makes a later applyLayoutAndStart a no-op for the animation.
     */
    public void releaseAnimator() {
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }
}
