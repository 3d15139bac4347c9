/*
 * Draws a row of dots centred in the view with one shared drawable, switching its state for each
 * dot so that a state-list drawable can mark the current page differently. A count change requests
 * a new layout because the measured width depends on it, while a position change only redraws. Dot
 * size is the drawable's intrinsic size, or a 6 dp default when it reports none.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots under a pager: one dot per page drawn with the indicator drawable, the current page's
 * dot in the selected state.
 */
public class SlidingIndicator extends View {

    /**
     * Passed to the drawable per dot; the empty set gives its default, unselected look.
     */
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] NORMAL = {};

    private Drawable indicatorDrawable;
    private int count;
    private int current;
    /**
     * Both the gap and the default dot size are 6 dp, rounded to whole pixels when the view is
     * built.
     */
    private final int gap;
    private final int defaultDot;

    public SlidingIndicator(Context context) {
        this(context, null);
    }

    public SlidingIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        gap = Math.round(6 * density);
        defaultDot = Math.round(6 * density);
    }

    public void setIndicatorDrawable(Drawable drawable) {
        this.indicatorDrawable = drawable;
        requestLayout();
        invalidate();
    }

    public void setCount(int count) {
        // Negative counts clamp to 0, and a current position past the new end resets to the first
        // page.
        this.count = Math.max(0, count);
        if (current >= this.count) {
            current = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public int getCurrentPosition() {
        return current;
    }

    public void setCurrentPosition(int position) {
        // Positions out of range are ignored, and so is the current one, which saves a redraw.
        if (position < 0 || position >= count || position == current) {
            return;
        }
        current = position;
        invalidate();
    }

    public void setCurrentIndex(int index) {
        setCurrentPosition(index);
    }

    public void setCurrentItem(int item) {
        setCurrentPosition(item);
    }

    private int dotWidth() {
        // A drawable without an intrinsic width (it reports -1 or 0) uses the default size.
        return indicatorDrawable != null && indicatorDrawable.getIntrinsicWidth() > 0 ? indicatorDrawable.getIntrinsicWidth() : defaultDot;
    }

    private int dotHeight() {
        return indicatorDrawable != null && indicatorDrawable.getIntrinsicHeight() > 0 ? indicatorDrawable.getIntrinsicHeight() : defaultDot;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 dots 12 px wide, an 8 px gap and no padding, this gives 3 × 12 + 2 × 8 = 52 px,
        // which resolveSize then fits to the parent's spec; the height keeps one dot's height even
        // at count 0.
        int width = count == 0 ? 0 : count * dotWidth() + (count - 1) * gap + getPaddingLeft() + getPaddingRight();
        int height = dotHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a drawable nothing is drawn, though the view still takes its measured space.
        if (indicatorDrawable == null || count == 0) {
            return;
        }
        int w = dotWidth();
        int h = dotHeight();
        int total = count * w + (count - 1) * gap;
        // Centres the row within the whole view, not within the padded area; a view narrower than
        // the row gives a negative left, and the outer dots fall outside it.
        int left = (getWidth() - total) / 2;
        int top = (getHeight() - h) / 2;
        for (int i = 0; i < count; i++) {
            // One drawable serves every dot, so its state and bounds must be set right before each
            // draw.
            indicatorDrawable.setState(i == current ? SELECTED : NORMAL);
            indicatorDrawable.setBounds(left, top, left + w, top + h);
            indicatorDrawable.draw(canvas);
            left += w + gap;
        }
    }
}
