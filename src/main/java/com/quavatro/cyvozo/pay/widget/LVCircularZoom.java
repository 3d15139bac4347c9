/*
 * A ValueAnimator moves phase linearly from 0 to 1 every 1.2 s without end and redraws each frame,
 * and onDraw turns phase into one radius per dot. stopAnim resets phase to 0, so a stopped view
 * shows the rest pose, and detaching from the window stops the animator.
 */
package com.quavatro.cyvozo.pay.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator: three dots in a row that grow and shrink one after another.
 */
public class LVCircularZoom extends View {

    private static final int DOTS = 3;

    private static final long CYCLE_MS = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator animator;

    /** Position in the cycle, 0 to 1. */
    private float phase;

    public LVCircularZoom(Context context) {
        this(context, null);
    }

    public LVCircularZoom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVCircularZoom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Starts the animation (again from the start when it runs). */
    public void startAnim() {
        // Cancels any running animator first, so repeated calls never leave two animators driving
        // phase.
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each dot gets a third of the width, and the radius is capped at half the slot or half
        // the height so a full-size dot fits. For example, 300x60 gives slot 100, a radius of up
        // to 30, and centres at 50, 150 and 250.
        float slot = getWidth() / (float) DOTS;
        float maxRadius = Math.min(slot, getHeight()) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < DOTS; i++) {
            // each dot is a third of a cycle behind the one before it
            float local = (phase - i / (float) DOTS + 1f) % 1f;
            // Java's % keeps the sign of the left side, hence the +1 above, and the scale runs
            // from 0.3 to 1. At phase 0.5, dot 0 has local 0.5 and scale 1.0, while dots 1 and 2
            // have local 0.167 and 0.833 and scale 0.65.
            float scale = 0.3f + 0.7f * (float) Math.abs(Math.sin(Math.PI * local));
            canvas.drawCircle(slot * i + slot / 2f, cy, maxRadius * scale, paint);
        }
    }
}
