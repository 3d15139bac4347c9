/*
 * Wraps the window's content and drives a ViewDragHelper on it. Touches are intercepted only while
 * the gesture is enabled and a content view is set, and a drag is captured only when the down
 * lands in the left edge strip. The drag callback keeps the content moving rightwards, reports
 * progress to the swipe listener, and on release settles it fully out or back to 0, with
 * computeScroll running the settle frames. Reaching the full width finishes the activity.
 */
package com.quavatro.cyvozo.common.widget.swipelayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds an activity's content and lets the user drag it to the right from the left edge; let go
 * past the threshold (or flung to the right) it slides out and the activity finishes, otherwise
 * it slides back. attachToActivity moves the window's content into this layout.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    /**
     * Turned into pixels once in the constructor; at density 3 the strip is 60 px wide.
     */
    private static final int DEFAULT_EDGE_SIZE_DP = 20;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    private SwipeListener swipeListener;
    private boolean enableGesture = true;
    private int edgeSize;
    private float scrollPercent;
    private boolean overThreshold;
    /**
     * X of the last down, read by tryCaptureView to decide whether the drag began in the edge
     * strip.
     */
    private float downX;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        edgeSize = (int) (DEFAULT_EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    /** Which edges a drag may start from; this layout drags from the left edge only. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        // Flags without the left edge switch the whole gesture off.
        this.enableGesture = (edgeFlags & EDGE_LEFT) != 0;
    }

    /** Width in pixels of the strip at the left edge where a drag may start. */
    public void setEdgeSize(int size) {
        this.edgeSize = size;
    }

    /** Moves the window's content into this layout and puts this layout in the window. */
    public void attachToActivity(Activity activity) {
        // The decor's first child becomes the content view the drag moves, and this layout takes
        // its place in the decor.
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded before the helper sees the event, because capture checks it.
            downX = event.getX();
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Keeps posting frames while a release settles the content, until it comes to rest.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // E.g. with a 60 px strip, a down at x 40 can drag the content and one at x 100
            // cannot.
            return child == contentView && downX <= edgeSize;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps left within 0 to the width: with width 1080, -30 becomes 0 and 1200 becomes
            // 1080.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // E.g. left 324 of 1080 gives 0.3, which reaches the threshold; onScrollOverThreshold
            // then fires once and not again until the percent drops below 0.3.
            scrollPercent = getWidth() == 0 ? 0 : Math.abs((float) left / getWidth());
            if (swipeListener != null) {
                swipeListener.onScrollPercentChange(scrollPercent);
                swipeListener.onEdgeScroll(EDGE_LEFT, scrollPercent);
                if (!overThreshold && scrollPercent >= DEFAULT_SCROLL_THRESHOLD) {
                    overThreshold = true;
                    swipeListener.onScrollOverThreshold();
                }
            }
            if (scrollPercent < DEFAULT_SCROLL_THRESHOLD) {
                overThreshold = false;
            }
            // Full width is reached when a release settles the content out; the activity then
            // finishes with no exit animation.
            if (scrollPercent >= 1f && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // A fling right always goes out and a fling left always comes back; without speed it
            // goes out only above 0.3, so exactly 0.3 settles back although the threshold callback
            // fired.
            boolean out = xvel > 0 || (xvel == 0 && scrollPercent > DEFAULT_SCROLL_THRESHOLD);
            dragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (swipeListener != null) {
                // Passes the helper's idle, dragging and settling states on.
                swipeListener.onScrollStateChange(state);
            }
        }
    }

    public interface SwipeListener {
        void onScrollPercentChange(float scrollPercent);

        void onEdgeScroll(int edgeFlag, float scrollPercent);

        void onScrollStateChange(int state);

        void onScrollOverThreshold();
    }
}
