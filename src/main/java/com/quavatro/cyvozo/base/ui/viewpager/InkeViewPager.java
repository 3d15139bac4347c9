/*
 * dispatchTouchEvent saves the down point in downX and downY and decides on each event whether the
 * parent may intercept. requestDisallow passes each decision both to the parent and to the
 * optional listener. The decision returns to allowing interception when the gesture ends.
 */
package com.quavatro.cyvozo.base.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager inside scrolling parents: while a finger drags mostly sideways it asks its parent not
 * to take the touch, and tells a listener each time it asks or lets go. An empty pager never asks.
 */
public class InkeViewPager extends ViewPager {

    /**
     * Called for every decision, including the same value repeated on each move event.
     */
    public interface OnRequestDisallowInterceptTouchEventListener {
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    private OnRequestDisallowInterceptTouchEventListener disallowListener;
    private float downX;
    private float downY;

    public InkeViewPager(Context context) {
        super(context);
    }

    public InkeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRequestDisallowInterceptTouchEventListener(OnRequestDisallowInterceptTouchEventListener listener) {
        disallowListener = listener;
    }

    private void requestDisallow(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
        if (disallowListener != null) {
            disallowListener.onRequestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            // With no adapter or no pages, every event lets the parent intercept and is then
            // dispatched as usual.
            requestDisallow(false);
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Claims the touch at once on down, before the direction is known, so the parent
                // cannot take the first moves.
                requestDisallow(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Measures from the down point: 30 px across and 10 px down keeps the claim, while
                // 5 px across and 20 px down hands the touch back; a tie counts as sideways, so a
                // finger that has not moved keeps the claim.
                requestDisallow(Math.abs(event.getX() - downX) >= Math.abs(event.getY() - downY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestDisallow(false);
                break;
            default:
                break;
        }
        // Events always reach ViewPager afterwards; the code above changes only what the parent
        // may do.
        return super.dispatchTouchEvent(event);
    }
}
