/*
 * Builds a tab bar from a NavigatorAdapter and keeps its titles and cursor in step with a pager.
 * MagicIndicator attaches the navigator, and each attach, adapter swap or adapter change runs
 * init, which rebuilds every child view. After each layout, the titles' bounds go to the cursor
 * and the selection is applied again. The pager's scroll, select and state events come in through
 * MagicIndicator. They go to the titles first, then to the cursor, then to the optional listener.
 * The fields currentIndex, lastIndex and lastPositionOffsetSum carry state from one event to the
 * next.
 */
package com.quavatro.cyvozo.business.main.topbar.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.business.main.topbar.BadgePagerTitleView;
import com.quavatro.cyvozo.business.main.topbar.common.PositionData;
import com.quavatro.cyvozo.business.main.topbar.simpleview.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab bar: a row of titles from a NavigatorAdapter with the adapter's cursor under them. In
 * adjust mode the titles share the bar's width; otherwise they keep their own width and the row
 * scrolls.
 */
public class CommonNavigator extends FrameLayout {

    /** Told of the pager's page changes as the bar receives them. */
    public interface OnPageChangeListener {
        /** A page was selected. */
        void onPageSelected(int index);

        /** The pager's scroll state changed (ViewPager.SCROLL_STATE_*). */
        void onPageScrollStateChanged(int state);

        /** The pager scrolled. */
        void onPageScrolled(int index, float positionOffset, int positionOffsetPixels);
    }

    /**
     * Holds the title views in the adapter's order; a child's index is the page index that the
     * page events use.
     */
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    private NavigatorAdapter adapter;
    private OnPageChangeListener pageChangeListener;
    private boolean adjustMode;
    /**
     * When true, every layout tells all titles again which one is selected and snaps the cursor to
     * it.
     */
    private boolean reselectWhenLayout = true;
    /**
     * Set only while a MagicIndicator hosts this bar. Adapter changes made while it is false are
     * not built until the next attach.
     */
    private boolean attached;
    /**
     * -1 means that no title is selected. select ignores its own current index, so code that wants
     * every title told again first resets this to -1.
     */
    private int currentIndex = -1;
    /**
     * The selection before the latest onPageSelected. When scrolling ends it decides the direction
     * passed to the title.
     */
    private int lastIndex;
    /**
     * position plus offset from the previous scroll event. Example: 1.3 following 1.2 reads as
     * left to right.
     */
    private float lastPositionOffsetSum;
    private final List<PositionData> positionDataList = new ArrayList<>();

    /**
     * Rebuilds the bar whenever the adapter calls notifyDataSetChanged, but only while attached.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (attached) {
                init();
            }
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setReselectWhenLayout(boolean reselectWhenLayout) {
        this.reselectWhenLayout = reselectWhenLayout;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the shown adapter can
     * trigger a rebuild.
     */
    public void setAdapter(NavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        if (attached) {
            init();
        }
    }

    /** The title at index, or null when there is none. */
    public IPagerTitleView getPagerTitleView(int index) {
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    /**
     * Called by MagicIndicator after it adds this view, so the first build happens here.
     */
    void onAttachToMagicIndicator() {
        attached = true;
        init();
    }

    void onDetachFromMagicIndicator() {
        attached = false;
    }

    /**
     * Throws away every view and builds the row, cursor layer and titles again from the adapter.
     */
    private void init() {
        removeAllViews();
        // The old selection is kept and currentIndex cleared, so select() notifies the freshly
        // created titles instead of skipping them.
        int previousIndex = currentIndex;
        currentIndex = -1;
        ViewGroup row;
        // In adjust mode the row is this view itself. Otherwise it is a content-sized frame inside
        // a horizontal scroll view, which onPageSelected finds as child 0.
        if (adjustMode) {
            row = this;
        } else {
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            FrameLayout content = new FrameLayout(getContext());
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            row = content;
        }
        // The cursor layer is added before the titles, so it is drawn beneath them.
        indicatorContainer = new FrameLayout(getContext());
        row.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));

        // Cleared first, so that with no adapter, layout and page events reach no stale cursor.
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (!(title instanceof View)) {
                continue;
            }
            // A width of 0 with weight 1 splits the bar evenly. Example: a 900px bar with 3 titles
            // gives each title 300px.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) title, lp);
        }
        // The previous tab is selected again only if it still exists. Otherwise currentIndex stays
        // -1, and onLayout falls back to tab 0 when reselecting.
        if (previousIndex >= 0 && previousIndex < titleContainer.getChildCount()) {
            select(previousIndex);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || titleContainer == null) {
            return;
        }
        collectPositions();
        if (indicator != null) {
            indicator.setPositionData(positionDataList);
        }
        if (reselectWhenLayout) {
            // The index is reset to -1 before select so the titles are told even when the index
            // did not change. The cursor then gets a zero offset at that tab.
            int index = currentIndex < 0 ? 0 : currentIndex;
            currentIndex = -1;
            select(index);
            if (indicator != null) {
                indicator.onPageScrolled(index, 0, 0);
            }
        }
    }

    /**
     * Takes bounds relative to the title row. A title with no SimplePagerTitleView inside it uses
     * its whole width as its content bounds.
     */
    private void collectPositions() {
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = child.getLeft();
            data.right = child.getRight();
            SimplePagerTitleView text = textOf(child);
            if (text != null) {
                // A bare title's content values are used as they are. For a title inside a badge
                // view, the badge's left is added. Example: a badge at left 200 with contentLeft
                // 30 gives 230.
                int offset = text == child ? 0 : child.getLeft();
                data.contentLeft = text.getContentLeft() + offset;
                data.contentRight = text.getContentRight() + offset;
            } else {
                data.contentLeft = data.left;
                data.contentRight = data.right;
            }
            positionDataList.add(data);
        }
    }

    private static SimplePagerTitleView textOf(View child) {
        if (child instanceof SimplePagerTitleView) {
            return (SimplePagerTitleView) child;
        }
        if (child instanceof BadgePagerTitleView
                && ((BadgePagerTitleView) child).getInnerPagerTitleView() instanceof SimplePagerTitleView) {
            return (SimplePagerTitleView) ((BadgePagerTitleView) child).getInnerPagerTitleView();
        }
        return null;
    }

    /**
     * Tells every title with its index and the total count whether it is selected. An index
     * outside the titles leaves them all deselected but is still stored.
     */
    private void select(int index) {
        if (titleContainer == null || index == currentIndex) {
            return;
        }
        int total = titleContainer.getChildCount();
        for (int i = 0; i < total; i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == index) {
                title.onSelected(i, total);
            } else {
                title.onDeselected(i, total);
            }
        }
        currentIndex = index;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer != null) {
            int total = titleContainer.getChildCount();
            // Example: position 1 with offset 0.25 gives 1.25, and title 1 leaves while title 2
            // enters, both at 0.25.
            float offsetSum = position + positionOffset;
            boolean leftToRight = offsetSum >= lastPositionOffsetSum;
            lastPositionOffsetSum = offsetSum;
            // A zero offset, or the last page, has no next title, so no title is told to leave or
            // enter.
            if (positionOffset > 0 && position + 1 < total) {
                IPagerTitleView current = (IPagerTitleView) titleContainer.getChildAt(position);
                IPagerTitleView next = (IPagerTitleView) titleContainer.getChildAt(position + 1);
                current.onLeave(position, total, positionOffset, leftToRight);
                next.onEnter(position + 1, total, positionOffset, leftToRight);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        // Saved before select changes currentIndex.
        lastIndex = currentIndex;
        select(position);
        if (titleContainer != null && position < titleContainer.getChildCount()) {
            View title = titleContainer.getChildAt(position);
            if (getChildCount() > 0 && getChildAt(0) instanceof HorizontalScrollView) {
                HorizontalScrollView scrollView = (HorizontalScrollView) getChildAt(0);
                // Scrolls so the title's centre sits at the centre of the bar. Example: left 400,
                // width 100 and a bar 600px wide give 450 − 300 = 150.
                scrollView.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2, 0);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        // When the pager comes to rest, the selected title gets a full onEnter of 1, so it ends
        // fully entered even if the last scroll offset stopped short of 1. The direction is left
        // to right when the new index is not below the previous one.
        if (state == ViewPager.SCROLL_STATE_IDLE && titleContainer != null && currentIndex >= 0) {
            int total = titleContainer.getChildCount();
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(currentIndex);
            if (title != null) {
                title.onEnter(currentIndex, total, 1f, currentIndex >= lastIndex);
            }
        }
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
