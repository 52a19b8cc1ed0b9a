package com.elbero.android.ui.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

/**
 * Expands and collapses a view by animating its layout height. A new call on a view takes over
 * from the animation still running on it. The end state (height WRAP_CONTENT, and GONE after a
 * collapse) is applied when the animation ends or is cancelled, and at once when duration is 0.
 */
public class ExpandCollapseAnimatorUtils {

    /** Animation currently running on each view. Weak keys, so views are not leaked. **/
    private static final WeakHashMap<View, ValueAnimator> runningAnimators = new WeakHashMap<>();

    private ExpandCollapseAnimatorUtils() {
    }

    /**
     * Makes the view VISIBLE and grows it from 0 to height (its measured height if height is 0),
     * then sets WRAP_CONTENT so all of its content shows.
     */
    public static void expandView(final View view, int duration, int height) {
        stopAnimation(view);
        view.setVisibility(View.VISIBLE);
        if (duration <= 0) {
            finish(view, View.VISIBLE);
            return;
        }
        if (height <= 0) {
            height = measureHeight(view);
        }
        setHeight(view, 0);
        startAnimation(view, duration, 0, height, View.VISIBLE);
    }

    /**
     * Shrinks the view from its current height to 0, then makes it GONE with height WRAP_CONTENT.
     * Returns the height it collapsed from.
     */
    public static int collapseView(final View view, int duration) {
        return collapseView(view, duration, 0);
    }

    /**
     * As collapseView(view, duration); height is used only when the view's own height is 0.
     */
    public static int collapseView(final View view, int duration, int height) {
        int fromHeight = currentHeight(view);
        if (fromHeight <= 0) {
            fromHeight = Math.max(height, 0);
        }
        stopAnimation(view);
        if (duration <= 0) {
            finish(view, View.GONE);
        } else {
            startAnimation(view, duration, fromHeight, 0, View.GONE);
        }
        return fromHeight;
    }

    /** Height of the view: mid-animation value, laid out height, or measured height. **/
    private static int currentHeight(View view) {
        ValueAnimator running = runningAnimators.get(view);
        if (running != null) {
            return (Integer) running.getAnimatedValue();
        }
        return view.getHeight() > 0 ? view.getHeight() : measureHeight(view);
    }

    /** Measures the view with its parent's width if known, otherwise unconstrained. **/
    private static int measureHeight(View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            if (width > 0) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                boolean matchParent = params != null && params.width == ViewGroup.LayoutParams.MATCH_PARENT;
                widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                        matchParent ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
            }
        }
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private static void startAnimation(final View view, int duration, int from, int to,
                                       final int endVisibility) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            /** Also called after a cancel, so the end state is always reached. **/
            @Override
            public void onAnimationEnd(Animator animation) {
                // Skipped when a newer call on this view has taken over.
                if (runningAnimators.get(view) != animation) {
                    return;
                }
                runningAnimators.remove(view);
                finish(view, endVisibility);
            }
        });
        runningAnimators.put(view, animator);
        animator.start();
    }

    /** Cancels the view's running animation without applying its end state. **/
    private static void stopAnimation(View view) {
        ValueAnimator running = runningAnimators.remove(view);
        if (running != null) {
            running.cancel();
        }
    }

    private static void finish(View view, int visibility) {
        setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setVisibility(visibility);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
