package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager: one tab per page, titled with the adapter's page title. Tapping a
 * tab turns to its page; turning a page selects its tab and slides the underline under it. The
 * page changes go on to the listener set with setOnPageChangeListener.
 */
public class ViewPagerTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** What a screen hears of its pager through the tabs. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        default void onPageScrollStateChanged(int state) {
        }

        /** The page at position became the selected tab (after onPageSelected). */
        default void onTabSelected(int position) {
        }
    }

    /** Tabs take their own width; WEIGHT_EQUAL shares the width among them. */
    public static final int WEIGHT_WRAP = 0;
    public static final int WEIGHT_EQUAL = 1;

    protected int underlineColor = 0xFF19BBB7;
    protected TabStrip tabStrip;

    private ViewPager viewPager;
    private OnPageChangeListener pageChangeListener;
    private int weightType = WEIGHT_EQUAL;
    private int sidePadding;
    private boolean isBold;
    private int selectedColor = Color.BLACK;
    private int normalColor = Color.GRAY;

    public ViewPagerTabs(Context context) {
        this(context, null);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        sidePadding = dp(10);
        tabStrip = new TabStrip(context);
        tabStrip.setUnderlineColor(underlineColor);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
        }
        populateTabs();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Horizontal padding of each tab, in dp. */
    public void setSidePadding(int paddingDp) {
        sidePadding = dp(paddingDp);
        populateTabs();
    }

    public void setWeightType(int type) {
        weightType = type;
        populateTabs();
    }

    /** Shows the selected tab's title in bold. */
    public void setIsBold(boolean bold) {
        isBold = bold;
        updateTabStyles();
    }

    /**
     * Turns the pager to the page of the tab at the position. Choosing the page on screen again
     * raises no page change in the pager, so the tabs tell the listener themselves, once the pager
     * has laid out that page: a screen loads its page by selecting its tab (HomePageFragment when
     * its tags arrive and on resume).
     */
    public void selectTab(int position) {
        if (viewPager != null && viewPager.getAdapter() != null
                && position >= 0 && position < viewPager.getAdapter().getCount()) {
            boolean shown = viewPager.getCurrentItem() == position;
            viewPager.setCurrentItem(position);
            if (shown) {
                post(() -> onPageSelected(position));
            }
        }
    }

    private void populateTabs() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(sidePadding, 0, sidePadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            LinearLayout.LayoutParams params = weightType == WEIGHT_WRAP
                    ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            tabStrip.addView(tab, params);
        }
        tabStrip.setSelection(viewPager.getCurrentItem(), 0f);
        updateTabStyles();
    }

    private void updateTabStyles() {
        int selected = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean on = i == selected;
            tab.setSelected(on);
            tab.setTextColor(on ? selectedColor : normalColor);
            tab.setTypeface(Typeface.DEFAULT, on && isBold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabStrip.setSelection(position, positionOffset);
        scrollToTab(position, positionOffset);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        tabStrip.setSelection(position, 0f);
        updateTabStyles();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
            pageChangeListener.onTabSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The row that holds the tabs and draws the underline under the selected one. */
    public static class TabStrip extends LinearLayout {
        private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int underlineHeight;
        private int selectedPosition;
        private float selectionOffset;

        public TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        }

        public void setUnderlineColor(int color) {
            underlinePaint.setColor(color);
            invalidate();
        }

        void setSelection(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selectedPosition);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (next != null && selectionOffset > 0f) {
                left += (next.getLeft() - left) * selectionOffset;
                right += (next.getRight() - right) * selectionOffset;
            }
            canvas.drawRect(left, getHeight() - underlineHeight, right, getHeight(), underlinePaint);
        }
    }
}
