/*
 * Static helpers that start property animations on views and return nothing, so only the rotation
 * can be reversed or cancelled later. Slides and scales run an AnimatorSet; the clip helpers drive
 * a ValueAnimator whose listener rewrites the view's LayoutParams each frame, forcing a new
 * layout. Rotation keeps its animator in a shared static field that reverseRotationView and
 * stopRotationView act on. Calls must come from a Looper thread, normally the UI thread.
 */
package cn.ralsavo.android.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

public final class AnimHelper {
    /**
     * Throws so the utility class cannot be instantiated, even through reflection.
     */
    private AnimHelper() {
        throw new AssertionError();
    }

    public static void doSlideRightIn(View view, int startX, int endX, int duration) {
        // Alpha always starts at 0 whatever the view's current alpha, so the view fades in while
        // its translation moves from startX to endX, both over the set's duration.
        ObjectAnimator transAnimator =
                ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.playTogether(transAnimator, alphaAnimator);
        animatorSet.start();
    }

    public static void doSlideBottomIn(View view, int startY, int endY, int duration) {
        ObjectAnimator transAnimator =
                ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.playTogether(transAnimator, alphaAnimator);
        animatorSet.start();
    }

    public static void doSlideBottomInWindow(View view, final View windowView, int startY, int endY, int startClipWidth, int endClipWidth, int duration) {
        ObjectAnimator transAnimator =
                ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        ValueAnimator clipAnimator =
                ValueAnimator.ofInt(startClipWidth, endClipWidth).setDuration(duration);
        // Height follows width at 3/7 with integer division, e.g. 700 gives 300 and 100 gives 42;
        // windowView must already have LayoutParams or the first frame throws.
        clipAnimator.addUpdateListener(animation -> {
            int lastValue = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = windowView.getLayoutParams();
            params.width = lastValue;
            params.height = lastValue * 3 / 7;
            windowView.setLayoutParams(params);
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        // The set's interpolator and duration apply to both children, so translation and resizing
        // advance linearly and in step.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(transAnimator, clipAnimator);
        animatorSet.start();

    }

    public static void doScaleWindowAnimation(View windowView, int duration) {
        // Scales to zero about the view's pivot and leaves scale at 0 afterwards, so scaleX and
        // scaleY must be reset before the view is shown again.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(windowView, "scaleX", 1, 0);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(windowView, "scaleY", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    public static void doClipViewWidth(final View view, int startWidth, int endWidth, int duration) {
        ValueAnimator clipAnimator =
                ValueAnimator.ofInt(startWidth, endWidth).setDuration(duration);
        clipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int lastValue = (int) animation.getAnimatedValue();
                // Height is width times 3/10 truncated, so 1000 gives 300 and 15 gives 4.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = lastValue;
                params.height = lastValue * 3 / 10;
                view.setLayoutParams(params);
            }
        });
        clipAnimator.setInterpolator(new LinearInterpolator());
        clipAnimator.start();
    }

    public static void doClipViewHeight(final View view, int startHeight, int endHeight, int duration) {
        ValueAnimator clipAnimator =
                ValueAnimator.ofInt(startHeight, endHeight).setDuration(duration);
        clipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int lastValue = (int) animation.getAnimatedValue();
                // Only the height changes; the width keeps its current layout value.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = lastValue;
                view.setLayoutParams(params);
            }
        });
        clipAnimator.setInterpolator(new LinearInterpolator());
        clipAnimator.start();
    }

    /**
     * Holds the latest rotation animator; each doRotationView call replaces it without cancelling
     * the previous one.
     */
    public static ObjectAnimator animator;

    public static void doRotationView(View view, float endLocation, int duration) {
        // Rotation always starts from 0 degrees, so an already rotated view jumps back before
        // turning to endLocation.
        animator = ObjectAnimator.ofFloat(view, "rotation", 0f, endLocation);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Plays the latest rotation backward toward 0, from its current point if still running; does
     * nothing before the first doRotationView.
     */
    public static void reverseRotationView() {
        if (animator != null) {
            animator.reverse();
        }
    }

    /**
     * Cancel leaves the view at its current angle rather than at 0 or the end value.
     */
    public static void stopRotationView() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
