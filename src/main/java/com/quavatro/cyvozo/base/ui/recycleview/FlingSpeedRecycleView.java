/*
 * Scales only the vertical velocity of each fling by a settable factor, 1 by default, before
 * RecyclerView handles it; horizontal velocity passes through unchanged.
 */
package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView whose vertical fling speed is scaled by a factor (below 1 flings slow down). */
public class FlingSpeedRecycleView extends RecyclerView {
    private double flingSpeedY = 1d;

    public FlingSpeedRecycleView(Context context) {
        super(context);
    }

    public FlingSpeedRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingSpeedRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlingSpeedY(double factor) {
        this.flingSpeedY = factor;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The product is truncated toward zero, so with factor 0.5 a velocityY of 3001 becomes
        // 1500.
        return super.fling(velocityX, (int) (velocityY * flingSpeedY));
    }
}
