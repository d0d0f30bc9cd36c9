/*
 * Animates a view's layout height over 300 ms with a ValueAnimator, setting the height and
 * requesting layout on every frame. expand measures the view at its parent's width to find the
 * target height and makes it visible first. collapse starts from the current height. When the
 * animation ends, the height returns to wrap_content and the end visibility is applied.
 */
package com.belvinex.callblocker.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Expands a view from no height to its measured height, or collapses it to none and hides it.
 */
public class ViewAnimator {

    private static final long DURATION = 300L;

    public static void expand(final View view) {
        // Measuring at the parent's exact width lets wrapped content report its real height; with
        // no sized parent the width is left unconstrained.
        int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.setVisibility(View.VISIBLE);
        animate(view, 0, view.getMeasuredHeight(), View.VISIBLE);
    }

    public static void collapse(final View view) {
        animate(view, view.getHeight(), 0, View.GONE);
    }

    private static void animate(final View view, int from, int to, final int endVisibility) {
        // Setting the start height before the first frame means the first layout already uses it,
        // for example 0 when expanding.
        view.getLayoutParams().height = from;
        view.requestLayout();
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // wrap_content afterwards lets the view follow later content changes; after a
                // collapse the view is GONE, so it takes no space anyway.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setVisibility(endVisibility);
                view.requestLayout();
            }
        });
        animator.start();
    }
}
