/*
 * Pulses an image by scaling it from 80% to 100% of its size and back, each leg taking 600 ms.
 * Attaching, detaching and visibility changes all go through updateAnimation. It starts the
 * animator only while the view is attached and shown; otherwise it cancels the animator and
 * restores full scale. Because startAnimation returns early while an animator exists, at most one
 * runs at a time.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image that pulses (scales up and down in a loop) while it is shown, as a "live now" mark.
 * The animation runs only while the view is attached and visible.
 */
public class WaveImageView extends ImageView {
    private ValueAnimator animator;

    public WaveImageView(Context context) {
        super(context);
    }

    public WaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the superclass detaches, so the animator does not keep scaling a detached
        // view.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // isShown also needs every ancestor to be visible, so hiding a parent stops the pulse as
        // well.
        if (isAttachedToWindow() && isShown()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        // A running animator is kept, so that repeated callbacks do not stack animators.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0.8f, 1f);
        animator.setDuration(600L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with INFINITE repeats goes 0.8 → 1 → 0.8 without end, until cancel.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> {
            float scale = (float) a.getAnimatedValue();
            setScaleX(scale);
            setScaleY(scale);
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Cleared so that the next start builds a fresh animator; the scale goes back to 1 so
            // a stopped view is not left shrunk.
            animator = null;
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
