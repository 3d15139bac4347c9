/*
 * onMeasure walks the children once, wrapping them into lines no wider than the available width.
 * It stops at maxLines and stores in fitCount how many children got a place. onLayout then places
 * those children and gives every later child an empty frame at the origin. dispatchTouchEvent lets
 * the children handle touches as usual. Afterwards, when a finger lifts over a laid-out visible
 * child, it toggles that child's selection within the maxSelect limit.
 */
package com.quavatro.cyvozo.business.user.search.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a child does not fit (tags,
 * search history). A line limit can hide the children past the last line, and taps on children
 * can select them.
 */
public class FlowLayout extends ViewGroup {

    /** Told how many children fit within the line limit when some do not. */
    public interface OnOverflowListener {
        void onOverflow(int outLength);
    }

    /** Told the index of a child the user tapped to select or unselect. */
    public interface OnSelectListener {
        void onSelect(int select);
    }

    private int horizontalSpacing;

    private int verticalSpacing;

    /**
     * Integer.MAX_VALUE means there is no line limit.
     */
    private int maxLines = Integer.MAX_VALUE;

    private OnOverflowListener overflowListener;

    /**
     * Stays 0 until setOnSelectListener is called, and with 0 no child can be selected.
     */
    private int maxSelect;

    private OnSelectListener selectListener;

    /** Children laid out within the line limit at the last measure. */
    private int fitCount;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    /** Shows at most maxLines lines; the listener hears how many children fit when some do not. */
    public void setMaxLines(int maxLines, OnOverflowListener listener) {
        this.maxLines = maxLines;
        this.overflowListener = listener;
        requestLayout();
    }

    /** Lets a tap select a child (at most maxSelect children at once) or unselect it. */
    public void setOnSelectListener(int maxSelect, OnSelectListener listener) {
        this.maxSelect = maxSelect;
        this.selectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing ever wraps, so all the children stay on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        int lines = 0;
        int fit = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Gone children count as fitted without taking any space. This keeps fitCount a
            // child-index bound that onLayout and childAt can compare with i.
            if (child.getVisibility() == GONE) {
                fit++;
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            boolean newLine = lines == 0 || (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > maxWidth);
            if (newLine) {
                if (lines == maxLines) {
                    break;
                }
                if (lines > 0) {
                    height += lineHeight + verticalSpacing;
                }
                lines++;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += horizontalSpacing + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            usedWidth = Math.max(usedWidth, lineWidth);
            fit++;
        }
        // Adds the last line, which the loop never closes. With no visible child, lineHeight is 0
        // and the height is only the padding.
        height += lineHeight;
        boolean overflowed = fit < count;
        fitCount = fit;

        // EXACTLY takes the given width. AT_MOST takes the widest line plus padding, capped at the
        // given size. UNSPECIFIED takes the widest line plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));

        if (overflowed && overflowListener != null) {
            final int outLength = fit;
            // Posted so the listener runs after this measure pass instead of inside it. It fires
            // again on every measure that still overflows.
            post(new Runnable() {
                @Override
                public void run() {
                    overflowListener.onOverflow(outLength);
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children past the line limit get a zero-size frame, so they are not drawn in place
            // and childAt never hits them.
            if (i >= fitCount) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wrapping is worked out again from the laid-out width, using the same rule as
            // onMeasure. An x beyond the left padding means the line already holds a child.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first, so children still get their own clicks. Selection is an extra step and
        // does not change the returned value.
        boolean handled = super.dispatchTouchEvent(event);
        if (selectListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The event coordinates are in this view's space, which is the space getHitRect
            // reports child bounds in.
            int index = childAt((int) event.getX(), (int) event.getY());
            if (index >= 0) {
                toggleSelection(index);
            }
        }
        return handled;
    }

    private int childAt(int x, int y) {
        Rect bounds = new Rect();
        for (int i = 0; i < Math.min(fitCount, getChildCount()); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getHitRect(bounds);
            if (bounds.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private void toggleSelection(int index) {
        View child = getChildAt(index);
        // Unselecting is always allowed. Selecting is refused, without telling the listener, once
        // maxSelect children are already selected. The listener gets the index on both select and
        // unselect.
        if (child.isSelected()) {
            child.setSelected(false);
        } else {
            int selected = 0;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    selected++;
                }
            }
            if (selected >= maxSelect) {
                return;
            }
            child.setSelected(true);
        }
        selectListener.onSelect(index);
    }
}
