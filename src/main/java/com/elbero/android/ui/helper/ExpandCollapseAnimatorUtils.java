package com.elbero.android.ui.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Expands and collapses a view by animating its layout height. At the end (at once when the
 * duration is 0) the height goes back to WRAP_CONTENT, and a collapsed view is GONE.
 */
public class ExpandCollapseAnimatorUtils {

    /**
     * Makes the view VISIBLE and grows it from 0 to height, then lets it wrap its whole content.
     */
    public static void expandView(final View view, int duration, int height) {
        // The view is made VISIBLE first so it is laid out while its height grows from 0.
        view.setVisibility(View.VISIBLE);
        animateHeight(view, duration, 0, height, View.VISIBLE);
    }

    public static int collapseView(final View view, int duration) {
        return collapseView(view, duration, 0);
    }

    /**
     * Shrinks the view from its height (or the given one while it has none) to 0 and makes it
     * GONE. Returns the height it collapsed from.
     */
    public static int collapseView(final View view, int duration, int height) {
        // An unlaid or GONE view reports height 0. With the one-argument overload the fallback is
        // also 0, so the animation runs from 0 to 0.
        int fromHeight = view.getHeight() > 0 ? view.getHeight() : height;
        animateHeight(view, duration, fromHeight, 0, View.GONE);
        return fromHeight;
    }

    private static void animateHeight(final View view, int duration, int from, int to, final int endVisibility) {
        // A zero or negative duration skips animating; WRAP_CONTENT and the end visibility are
        // applied at once.
        if (duration <= 0) {
            finish(view, endVisibility);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the height into the layout params. requestLayout is needed for
                // it to take effect, and the view must already have layout params.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish(view, endVisibility);
            }
        });
        animator.start();
    }

    private static void finish(View view, int visibility) {
        // Going back to WRAP_CONTENT lets an expanded view follow later content changes instead of
        // staying at the animated height.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.requestLayout();
        view.setVisibility(visibility);
    }
}
