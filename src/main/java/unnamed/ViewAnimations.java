/*
 * Static helpers that build or start view animations, using both property animators and the older
 * view Animation classes. Some methods start the animation on the given view themselves, while the
 * AnimationSet factories only return a configured set that the caller must start on a view. The
 * three interpolators are static and shared across every call, and the class cannot be
 * instantiated.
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

public class ViewAnimations {

    private static BounceInterpolator bounceInterpolator = new BounceInterpolator();
    private static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Tension 4 pushes further past the target than the default tension of 2; used by both scale
     * animators in playSpinAndBounce.
     */
    private static OvershootInterpolator OvershootInterpolator = new OvershootInterpolator(4);

    /**
     * Throws so the class is only used through its static methods.
     */
    public ViewAnimations() {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Rotates the target one full turn in 250 ms, then scales it from 20% to full size on both
     * axes in another 250 ms, so the sequence runs about 500 ms.
     */
    public static void playSpinAndBounce(TextView target, AnimatorListenerAdapter listener) {

        AnimatorSet animationSet = new AnimatorSet();

        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(target,
                StringDecoder.decode(new byte[]{}, new byte[]{}), 0, 360);
        rotationAnimator.setDuration(250);
        rotationAnimator.setInterpolator(accelerateInterpolator);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target,
                StringDecoder.decode(new byte[]{}, new byte[]{}), .2f, 1);
        scaleXAnimator.setDuration(250);
        scaleXAnimator.setInterpolator(OvershootInterpolator);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target,
                StringDecoder.decode(new byte[]{}, new byte[]{}), .2f, 1);
        scaleYAnimator.setDuration(250);
        scaleYAnimator.setInterpolator(OvershootInterpolator);
        // The listener is attached only to the Y scale animator, so its callbacks follow the
        // second phase, not the rotation.
        scaleYAnimator.addListener(listener);

        // Both scale animators start together once the rotation ends.
        animationSet.play(scaleXAnimator).with(scaleYAnimator).after(rotationAnimator);
        animationSet.start();
    }

    /**
     * Fades to transparent in 100 ms while shrinking to 80% around the view's center in 150 ms.
     */
    public static AnimationSet createFadeOutShrink(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);
        Animation myAnimation_Alpha = new AlphaAnimation(1, 0);
        Animation myAnimation_Scale = new ScaleAnimation(1, 0.8f, 1, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        myAnimation_Alpha.setDuration(100);
        myAnimation_Scale.setDuration(150);
        animationSet.addAnimation(myAnimation_Alpha);
        animationSet.addAnimation(myAnimation_Scale);
        animationSet.setInterpolator(new OvershootInterpolator());
        return animationSet;
    }

    public static Bundle makeTransitionBundle(Activity activity, View target, String name) {

        List<Pair> sharedElements = new ArrayList<>();
        // With a null target the options carry no shared elements.
        if (target != null) {
            sharedElements.add(Pair.create(target, name));
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                sharedElements.toArray(new Pair[sharedElements.size()]));
        return options.toBundle();
    }

    /**
     * Moves the view 5 px left and back; repeat count 3 with REVERSE gives four 100 ms legs (left,
     * back, left, back), about 400 ms in total, ending where it started.
     */
    public static void shakeView(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, -5, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(100);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Slides the view down by its own height over 250 ms while X stays put.
     */
    public static AnimationSet createSlideOutToBottom(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);

        Animation animVerticalAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, //开始的XY方向坐标
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f); //结束的XY方向坐标
        animVerticalAnim.setDuration(250);
        animationSet.addAnimation(animVerticalAnim);
        return animationSet;
    }

    public static void animateHeight(View view, int height, long duration, Animator.AnimatorListener listener) {
        // Captured once before the animation, so every frame interpolates from the original height
        // rather than the current one.
        final int startHeight = view.getHeight();
        ValueAnimator animator= ValueAnimator.ofInt(1, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator runs from 1 to 100 and each value becomes a fraction. For example,
                // startHeight 200, height 400 and value 50 give fraction 0.5 and a layout height
                // of 300.
                float    fraction          = (int) animation.getAnimatedValue() / 100f;
                IntEvaluator intEvaluator      = new IntEvaluator();
                view.getLayoutParams().height = intEvaluator.evaluate(fraction, startHeight, height);
                // Changing layout params alone does not resize the view; requestLayout makes the
                // new height take effect.
                view.requestLayout();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        // The duration is in milliseconds.
        animator.setDuration(duration).start();
    }

    /**
     * Scales from half size to full around the center over 3000 ms with a bounce.
     */
    public static AnimationSet createScaleBounceIn(Context context) {
        AnimationSet    animationSet   = new AnimationSet(context, null);
        AlphaAnimation  alphaAnimation = new AlphaAnimation(0, 1);
        ScaleAnimation scaleAnim       = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

        int offset = 3000;
        scaleAnim.setDuration(offset);
        // fillAfter keeps the full-size scale applied after the animation ends, and fillBefore
        // false leaves no transform applied before it starts.
        scaleAnim.setFillAfter(true);
        scaleAnim.setFillBefore(false);
        scaleAnim.setInterpolator(new BounceInterpolator());

        animationSet.addAnimation(scaleAnim);
        return animationSet;
    }

    /**
     * Starts one view height below the view's place and slides up into position over 250 ms, the
     * opposite of createSlideOutToBottom.
     */
    public static AnimationSet createSlideInFromBottom(Context context) {
        AnimationSet animationSet        = new AnimationSet(context, null);
        Animation    pushDownInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, //开始的XY方向坐标
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        pushDownInAnimation.setDuration(250);
        animationSet.addAnimation(pushDownInAnimation);
        return animationSet;
    }

    /**
     * Fades in over 100 ms while growing from 80% to full size around the center over 150 ms,
     * using the set's BounceInterpolator.
     */
    public static AnimationSet createFadeScaleIn(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);
        Animation myAnimation_Alpha = new AlphaAnimation(0, 1);
        Animation myAnimation_Scale = new ScaleAnimation(
                0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        myAnimation_Alpha.setDuration(100);
        myAnimation_Scale.setDuration(150);
        animationSet.addAnimation(myAnimation_Alpha);
        animationSet.addAnimation(myAnimation_Scale);
        animationSet.setInterpolator(new BounceInterpolator());
        return animationSet;
    }

}
