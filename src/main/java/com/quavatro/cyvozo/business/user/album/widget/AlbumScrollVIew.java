/*
 * A NestedScrollView that stretches a header view when the user pulls down while already scrolled
 * to the top. On the first downward move at scroll 0 it takes the screen width as both the base
 * width and the base height. It then scales the header's layout size by half the drag distance
 * over that base, capped at 1.3, and reports each ratio to an OnRatioChangedListener. On release
 * or cancel, a 300 ms animation returns the ratio to 1. All other touches go to the normal scroll
 * handling.
 */
package com.quavatro.cyvozo.business.user.album.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.AppUtils;

public class AlbumScrollVIew extends NestedScrollView {

    /**
     * -1 means no reference position has been recorded for the current gesture.
     */
    private int downY = -1;
    /**
     * True from the first downward move at the top until the finger lifts or the gesture is
     * cancelled.
     */
    private boolean dragging = false;
    private View contentView;
    /**
     * Width and height bases are both set to the screen width when a stretch starts, so the header
     * is treated as a square.
     */
    private int initialWidth;
    private int initialHeight;
    private OnRatioChangedListener ratioListener;

    public AlbumScrollVIew(@NonNull Context context) {
        this(context, null);
    }

    public AlbumScrollVIew(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumScrollVIew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain this id, because the stretch code uses contentView without a
        // null check.
        contentView = findViewById(R.id.user_home_viewpager_default);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = (int) ev.getY();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Only a gesture that actually stretched resets its state and springs back; plain
            // scrolls pass straight to super.
            if (dragging) {
                dragging = false;
                this.downY = -1;

                // Example: a header 1188 px wide over a 1080 base gives a ratio of 1.1, animated
                // back to 1.0.
                float currentRatio = contentView.getLayoutParams().width * 1.0f / initialWidth;
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentRatio, 1.f).setDuration(300);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setRatio((float) animation.getAnimatedValue());
                    }
                });
                valueAnimator.start();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // 仅在滚动到顶部时，才叫拉伸
            if (this.getScrollY() != 0) {
                return super.onTouchEvent(ev);
            }
            // If no down position was recorded, for example after a release reset it to -1, the
            // first move becomes the reference, so the stretch starts at zero.
            if (downY == -1) {
                downY = y;
            }
            // Positive when the finger is below where it started.
            int dY = y - downY;

            // 初始拉伸
            if (!dragging) {
                // 向上推，则不拉伸
                if (dY < 0) {
                    return super.onTouchEvent(ev);
                } else {
                    // 向下拖，开始拉伸
                    dragging = true;
                    // Both bases come from the screen width, not from the header's measured size.
                    initialWidth = AppUtils.getDisplayMetrics().widthPixels;
                    initialHeight = AppUtils.getDisplayMetrics().widthPixels;
                }
            }
            // 初始拉伸之后
            if (dragging) {
                if (dY > 0) { // 打个折扣,比较有手感
                    // Example on a 1080 base: a 200 px drag becomes 100, so the ratio is 1180 /
                    // 1080, about 1.09; drags beyond 648 px reach 324 and hit the 1.3 cap.
                    dY *= 0.5F;
                } else { // 向上推，返回正常滚动
                    // Moving back above the start point returns to normal scrolling and leaves the
                    // header at its last ratio until release.
                    return super.onTouchEvent(ev);
                }

                int currentHeight = (int) (initialHeight + dY);

                float sizeFactor = (float) currentHeight / initialHeight;
                if (sizeFactor > 1.3F) {
                    sizeFactor = 1.3F;
                }
                setRatio(sizeFactor);
                // Consuming the move keeps the scroll view from scrolling while the header
                // stretches.
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Notifies the listener first, then resizes the header; the cast requires the header's layout
     * params to be MarginLayoutParams.
     */
    private void setRatio(float sizeFactor) {
        if (ratioListener != null) {
            ratioListener.onRatioChanged(sizeFactor);
        }
        ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Example: a ratio of 1.3 on a 1080 base sets the header to 1404 by 1404.
        llp.width = (int) (sizeFactor * initialWidth);
        llp.height = (int) (sizeFactor * initialHeight);
        contentView.requestLayout();
    }

    public void setOnRatioChangedListener(OnRatioChangedListener listener) {
        ratioListener = listener;
    }

    public interface OnRatioChangedListener {

        void onRatioChanged(float ratio);
    }
}
