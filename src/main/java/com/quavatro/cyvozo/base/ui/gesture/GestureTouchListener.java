/*
 * Records position and time on ACTION_DOWN and, on ACTION_UP, judges the touch a tap when it
 * stayed within the touch slop and ended within the long-press timeout. A first tap is remembered
 * and a delayed single report is posted on the main looper; a second tap soon and near enough
 * removes that post and reports the double at once. Every event returns true, so the view's own
 * onTouchEvent handling never runs.
 */
package com.quavatro.cyvozo.base.ui.gesture;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells single taps from double taps on a view: a tap becomes {@link #SINGLE_CLICK} once the
 * double-tap time has passed without a second tap; a second tap close enough in time and place is
 * {@link #DOUBLE_CLICK}.
 */
public class GestureTouchListener implements View.OnTouchListener {

    public static final int SINGLE_CLICK = 0;
    public static final int DOUBLE_CLICK = 12;

    public interface GestureCallback {
        void onGesture(int type);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GestureCallback callback;
    private float downX;
    private float downY;
    private long downTime;
    private long lastTapTime;
    private float lastTapX;
    private float lastTapY;
    /**
     * True while a posted single report is waiting; only then can the next tap count as a second
     * tap.
     */
    private boolean pendingSingle;

    private final Runnable singleTap = new Runnable() {
        @Override
        public void run() {
            pendingSingle = false;
            if (callback != null) {
                callback.onGesture(SINGLE_CLICK);
            }
        }
    };

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_UP:
                // Example with a slop of 24 px: down at (100,100) and up at (110,130) moves 30 px
                // in y, so it is not a tap, and any waiting single report stays scheduled.
                boolean isTap = Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop
                        && event.getEventTime() - downTime <= ViewConfiguration.getLongPressTimeout();
                if (!isTap) {
                    return true;
                }
                int doubleSlop = ViewConfiguration.get(v.getContext()).getScaledDoubleTapSlop();
                // Time is measured between the two ACTION_UP events, while distance uses the
                // double-tap slop rather than the touch slop.
                if (pendingSingle && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()
                        && Math.abs(event.getX() - lastTapX) <= doubleSlop && Math.abs(event.getY() - lastTapY) <= doubleSlop) {
                    handler.removeCallbacks(singleTap);
                    pendingSingle = false;
                    if (callback != null) {
                        callback.onGesture(DOUBLE_CLICK);
                    }
                } else {
                    pendingSingle = true;
                    lastTapTime = event.getEventTime();
                    lastTapX = event.getX();
                    lastTapY = event.getY();
                    handler.postDelayed(singleTap, ViewConfiguration.getDoubleTapTimeout());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return true;
        }
    }
}
