/*
 * A ViewPager that can block swiping entirely or in one direction, and can loop pages endlessly.
 * Touch events pass through isSwipeAllowed and the swipeEnabled flag before reaching ViewPager,
 * and exceptions thrown while handling them are swallowed. Looping works only when the adapter
 * given to setAdapter is a BaseItemPagerAdapter. It is wrapped in InfinitePagerAdapter, which
 * multiplies the page count by infiniteRatio and maps each position back with a modulo. The
 * wrapper is an inner class and reads loopEnabled and infiniteRatio at call time, so changes take
 * effect once the adapter is notified.
 */
package com.quavatro.cyvozo.user.skill.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IkUIViewPager extends ViewPager {
    private boolean swipeEnabled = true;
    private boolean measuring = false;
    private boolean loopEnabled = false;
    private int infiniteRatio = 100;
    private float lastTouchX;
    /**
     * Bit mask of allowed swipe directions: bit 1 allows moving forward, bit 2 backward, and 3
     * allows both and skips direction checks.
     */
    private int scrollDirection = 3;

    public IkUIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IkUIViewPager(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * @param swipeable let the swipe be enable
     */
    public void setSwipeable(boolean swipeable) {
        this.swipeEnabled = swipeable;
    }

    public int getInfiniteRatio() {
        return this.infiniteRatio;
    }

    /**
     * Read by the looping wrapper's getCount; notify the adapter after changing it so the pager
     * relearns the count.
     */
    public void setInfiniteRatio(int ratio) {
        this.infiniteRatio = ratio;
    }

    /**
     * @param value let loop be enable
     */
    public void setEnableLoop(boolean value) {
        // Notifying the adapter makes the pager re-read getCount, which switches between the real
        // count and the multiplied one.
        if (this.loopEnabled != value) {
            this.loopEnabled = value;
            if (this.getAdapter() != null) {
                this.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public void setScrollDirection(int direction) {
        scrollDirection = direction;
    }

    private boolean isScrollForwardAllowed() {
        return (scrollDirection & 1) == 1;
    }

    private boolean isScrollBackwardAllowed() {
        return (scrollDirection & 2) == 2;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Asks for window insets to be dispatched again so the newly added page receives them.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Direction and the swipe flag are checked before super, so a blocked gesture never
            // reaches ViewPager's own touch handling.
            return this.isSwipeAllowed(ev) && this.swipeEnabled && super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return this.isSwipeAllowed(ev) && this.swipeEnabled && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuring = false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Only a BaseItemPagerAdapter gets the looping wrapper; getAdapter then returns the
        // wrapper, not the adapter passed in.
        if (adapter instanceof BaseItemPagerAdapter) {
            super.setAdapter(new IkUIViewPager.InfinitePagerAdapter((BaseItemPagerAdapter) adapter));
        } else {
            super.setAdapter(adapter);
        }

    }

    private boolean isSwipeAllowed(MotionEvent ev) {
        if (scrollDirection == 3) {
            return true;
        } else {
            // lastTouchX is recorded only on ACTION_DOWN, so dx measures from the start of the
            // gesture. A positive dx means the finger moved right, toward the previous page, which
            // needs the backward bit; a negative dx needs the forward bit. All other actions are
            // let through.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchX = ev.getX();
                return true;
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                try {
                    float dx = ev.getX() - lastTouchX;
                    if (dx > 0.0f && !isScrollBackwardAllowed()) {
                        return false;
                    } else if (dx < 0.0f && !isScrollForwardAllowed()) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    class InfinitePagerAdapter extends PagerAdapter {
        private BaseItemPagerAdapter delegate;

        public InfinitePagerAdapter(BaseItemPagerAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getCount() {
            int count = this.delegate.getCount();
            // Looping needs at least two pages; for example, three pages with ratio 100 report
            // 300.
            return loopEnabled && count >= 2 ? count * infiniteRatio : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With the example above, position 250 maps to 250 % 3 = 1, the second real page; when
            // looping is off, positions pass through unchanged.
            position = loopEnabled && delegate.getCount() != 0 ? position % delegate.getCount() : position;
            return this.delegate.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            position = loopEnabled && delegate.getCount() != 0 ? position % delegate.getCount() : position;
            this.delegate.destroyItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return this.delegate.isViewFromObject(view, object);
        }

        @Override
        public void restoreState(Parcelable bundle, ClassLoader classLoader) {
            this.delegate.restoreState(bundle, classLoader);
        }

        @Override
        public Parcelable saveState() {
            return this.delegate.saveState();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            this.delegate.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            this.delegate.finishUpdate(container);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            position %= delegate.getCount();
            return this.delegate.getPageTitle(position);
        }

        @Override
        public float getPageWidth(int position) {
            return this.delegate.getPageWidth(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            this.delegate.setPrimaryItem(container, position, object);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            this.delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            this.delegate.registerDataSetObserver(observer);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            this.delegate.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return this.delegate.getItemPosition(object);
        }
    }
}
