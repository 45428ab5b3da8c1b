/*
 * Static helpers that animate a view's size by rewriting its layout params on each frame and
 * calling requestLayout, plus a background color fade. expand measures the target size, sets the
 * chosen dimension to 1 px, makes the view visible and grows it. collapse shrinks the last
 * measured size toward zero and sets the requested visibility on the final frame. Both do nothing
 * when the view already has the end visibility. Without an explicit duration, they run one
 * millisecond per density-independent pixel of travel.
 */
package ir.alvivia.common.utility;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewAnimation {

    /**
     * measureSpecWidth and measureSpecHeight are MeasureSpec values passed to measure to find the
     * size to grow to.
     */
    public static void expand(final View view, final int measureSpecWidth, final int measureSpecHeight,
                              final boolean isVertical) {

        // A visible view is treated as already expanded, so repeated calls do nothing.
        if (view.getVisibility() == View.VISIBLE)
            return;

        view.measure(measureSpecWidth,
                measureSpecHeight);
        final int targetWidth = view.getMeasuredWidth();
        final int targetHeight = view.getMeasuredHeight();

        // Only the animated dimension is reset; the other keeps its current layout param.
        if (isVertical)
            view.getLayoutParams().height = 1;
        else
            view.getLayoutParams().width = 1;
        // The view becomes visible at 1 px, and the animation grows it from there.
        view.setVisibility(View.VISIBLE);

        Animation a = isVertical ? new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame sets height to targetHeight times progress. At progress 1 it equals
                // targetHeight, and it stays a fixed pixel size afterwards rather than
                // wrap_content.
                view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        } : new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().width = (int) (targetWidth * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration in ms equals the size in dp: 300 px at density 2.0 gives 150 ms.
        if (isVertical)
            a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        else
            a.setDuration((int) (targetWidth / view.getContext().getResources().getDisplayMetrics().density));

        view.startAnimation(a);
    }

    /**
     * Grows the view the same way as the other expand, but measures with WRAP_CONTENT for both
     * arguments and uses the given duration in ms.
     */
    public static void expand(final View view, long duration, final boolean isVertical) {

        if (view.getVisibility() == View.VISIBLE)
            return;
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetWidth = view.getMeasuredWidth();
        final int targetHeight = view.getMeasuredHeight();

        if (isVertical)
            view.getLayoutParams().height = 1;
        else
            view.getLayoutParams().width = 1;
        view.setVisibility(View.VISIBLE);

        Animation a = isVertical ? new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        } : new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().width = (int) (targetWidth * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        view.startAnimation(a);
    }

    public static void collapse(final View view, final boolean isVertical) {
        // Defaults to GONE and a duration derived from the view's size.
        collapse(view, isVertical, View.GONE);
    }

    public static void collapse(final View view, final boolean isVertical,
                                long duration) {
        collapse(view, isVertical, View.GONE, duration);
    }

    public static void collapse(final View view, final boolean isVertical,
                                final int visibility) {
        // A duration of 0 tells the four-argument collapse to derive the duration from the view's
        // size.
        collapse(view, isVertical, visibility, 0);

    }

    public static void collapse(final View view, final boolean isVertical, final int visibility,
                                long duration) {

        // Nothing happens if the view already has the target visibility.
        if (view.getVisibility() == visibility)
            return;
        // Starts from the size measured in the last layout pass, so a view that was never measured
        // collapses from 0.
        final int initialWidth = view.getMeasuredWidth();
        final int initialHeight = view.getMeasuredHeight();

        Animation a = isVertical ? new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame only sets visibility; the layout param keeps the small value from
                // the previous frame instead of being restored.
                if (interpolatedTime == 1) {
                    view.setVisibility(visibility);
                } else {
                    // Example: an initialHeight of 200 at progress 0.25 gives 200 - 50 = 150.
                    view.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        } : new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(visibility);
                } else {
                    view.getLayoutParams().width = initialWidth
                            - (int) (initialWidth * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // A nonzero duration is used as given; otherwise 200 px at density 2.5 gives 80 ms.
        if (duration != 0)
            a.setDuration(duration);
        else if (isVertical)
            a.setDuration((int) (initialHeight / view.getContext()
                    .getResources().getDisplayMetrics().density));
        else
            a.setDuration((int) (initialWidth / view.getContext()
                    .getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * end is an ARGB color int.
     */
    public static void changeViewBackColor(final View view, final int end) {

        int start;

        // Only a ColorDrawable background gives a start color; a null or other background throws
        // here, and the background is set to end at once.
        try {
            ColorDrawable viewColor = (ColorDrawable) view.getBackground();
            start = viewColor.getColor();
        } catch (Exception e) {
            e.printStackTrace();
            view.setBackgroundColor(end);
            return;
        }

        // ArgbEvaluator interpolates each channel between start and end over 250 ms.
        ValueAnimator mColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        mColorAnimation.setDuration(250); // milliseconds

        mColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each update writes the interpolated color as the view's background.
                view.setBackgroundColor((int) animator.getAnimatedValue());
            }

        });

        mColorAnimation.start();
    }

    /**
     * scale is a factor of the measured size: 1.5 grows the view by half and 0.5 halves it.
     */
    public static void scale(final View view, final float scale, long duration) {


        // The base size is the last measured size, not the current layout params.
        final int width = view.getMeasuredWidth();
        final int height = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // The factor runs linearly from 1 at progress 0 to scale at progress 1. For width
                // 100, scale 1.5 and progress 0.5, the width is 100 * 1.25 = 125.
                view.getLayoutParams().width = (int) (width * (scale * interpolatedTime + 1 - interpolatedTime));
                view.getLayoutParams().height = (int) (height * (scale * interpolatedTime + 1 - interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);

        view.startAnimation(a);
    }//end of function
}
