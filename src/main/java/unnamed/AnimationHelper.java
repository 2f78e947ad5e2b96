/*
 * Static helpers for view animations, in two styles. The property-animator methods start at once
 * on the view they are given. The view-animation builders return an unstarted AnimationSet that
 * the caller must apply to a view. The three interpolator fields are shared by every call, and the
 * constructor throws so the class is used only through its static methods.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AnimationHelper {

    private static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Tension 4 makes the overshoot stronger than the no-argument OvershootInterpolator, whose
     * default tension is 2.
     */
    private static OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);
    private static BounceInterpolator bounceInterpolator = new BounceInterpolator();

    /**
     * Throws on every call, so the class cannot be instantiated.
     */
    public AnimationHelper() {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 先旋转、再缩放弹出的动画
     *
     * @param textView textView
     * @param listener listener
     */
    public static void playSpinScaleAnimation(TextView textView, AnimatorListenerAdapter listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        // First phase: animates the property named by the decoded string from 0 to 360 over 250
        // ms, speeding up as it goes.
        ObjectAnimator rotationScale = ObjectAnimator.ofFloat(textView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0, 360);
        rotationScale.setDuration(250);
        rotationScale.setInterpolator(accelerateInterpolator);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(textView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0.2f, 1f);
        scaleX.setDuration(250);
        scaleX.setInterpolator(overshootInterpolator);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(textView, StringDecoder.decode(new byte[]{}, new byte[]{}), 0.2f, 1f);
        scaleY.setDuration(250);
        scaleY.setInterpolator(overshootInterpolator);
        // The listener is attached only to scaleY, so its end callback fires when the second phase
        // finishes, about 500 ms after start.
        scaleY.addListener(listener);
        // The two scale animators start together once rotationScale has finished, giving 250 ms
        // plus 250 ms of total play.
        animatorSet.play(scaleX).with(scaleY).after(rotationScale);

        animatorSet.start();
    }

    public static AnimationSet createFadeShrinkSet(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Shrinks from full size to 80% about the view's centre, since both pivots are half of the
        // view's own size.
        ScaleAnimation in = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        // The fade ends at 100 ms while the shrink runs to 150 ms, so for the last 50 ms the view
        // is already fully transparent.
        alphaAnimation.setDuration(100);
        in.setDuration(150);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(in);
        // The interpolator is set on the set itself, not on either child animation.
        animationSet.setInterpolator(new OvershootInterpolator());

        return animationSet;
    }

    public static AnimationSet createFadeScaleInSet(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        // Mirrors createFadeShrinkSet: the view grows from 80% to full size about its centre while
        // fading in over the first 100 ms.
        ScaleAnimation in = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        alphaAnimation.setDuration(100);
        in.setDuration(150);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(in);
        animationSet.setInterpolator(new BounceInterpolator());

        return animationSet;
    }

    public static Bundle makeSceneTransitionBundle(Activity activity, View element1, String transactionName) {
        List<Pair<View, String>> pairs = new ArrayList<>();
        // With a null element the pairs array is empty, so the bundle describes a transition with
        // no shared elements.
        if (element1 != null) {
            pairs.add(Pair.create(element1, transactionName));
        }
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                pairs.toArray(new Pair[pairs.size()])).toBundle();
    }

    public static void shakeView(View errorLeft) {

        // The offsets are absolute pixels: the view moves 5 px left on the x axis and not at all
        // vertically.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -5, 0, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(100);
        // Three repeats in REVERSE mode give four 100 ms passes (0 to -5, back to 0, to -5, back
        // to 0). The shake therefore lasts 400 ms and ends where it started.
        translateAnimation.setRepeatCount(3);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        errorLeft.startAnimation(translateAnimation);

    }

    /**
     * 从当前位置向下滑出的动画
     */
    public static AnimationSet createSlideOutToBottom(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);

        // The Y offset runs from 0 to 1 times the view's own height, so the view ends one full
        // height below its start.
        TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, +1f);
        ani.setDuration(250);
        animationSet.addAnimation(ani);
        return animationSet;
    }

    public static void animateViewHeight(final View view, final int endHeight, long duration, Animator.AnimatorListener listener) {
        // The start height is read once, at call time, so a view that has not yet been laid out
        // starts from 0.
        final int startHeight = view.getHeight();
        // Runs from 1 to 100 and not 0 to 1, so the listener below rescales each value into a 0.01
        // to 1.0 fraction.
        ValueAnimator scaleAnim = ValueAnimator.ofInt(1, 100);

        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // For example, with start 200, end 0 and value 50, the ratio is 0.5 and the height
                // becomes 100. The first frame uses a ratio of 0.01 and already gives 198.
                float ratio = (float) value / 100.0f;
                IntEvaluator evaluator = new IntEvaluator();
                // Writes straight into the view's existing layout params, which must not be null.
                // requestLayout then applies the new height on the next layout pass.
                view.getLayoutParams().height = evaluator.evaluate(ratio, startHeight, endHeight);
                view.requestLayout();

            }
        });
        if (listener != null) {
            scaleAnim.addListener(listener);
        }
        // Duration is supplied by the caller, and the animation starts at once.
        scaleAnim.setDuration(duration).start();
    }

    /**
     * 从一半大小弹跳放大到原尺寸的动画
     */
    public static AnimationSet createScaleUpBounce(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        // Scales from half size to full size about the view's centre.
        ScaleAnimation in = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        in.setDuration(3000);
        // Fill-after keeps the full-size end state once the 3000 ms bounce finishes, and no scale
        // is applied before the animation begins.
        in.setFillAfter(true);
        in.setFillBefore(false);
        in.setInterpolator(new BounceInterpolator());
        animationSet.addAnimation(in);
        return animationSet;
    }

    public static AnimationSet createSlideInFromBottom(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);
        // The reverse of createSlideOutToBottom: the view starts one own-height below its place
        // and slides up to it over 250 ms.
        TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, +1f, Animation.RELATIVE_TO_SELF, 0f);
        ani.setDuration(250);
        animationSet.addAnimation(ani);

        return animationSet;
    }

}
