/*
 * ViewPager that can turn swiping off, limit swipes to one direction, and loop pages. setAdapter
 * wraps any BasePagerAdapter in LoopPagerAdapter. When looping is on, that wrapper reports
 * infiniteRatio times the real page count and maps each virtual position back with a modulo. The
 * wrapper reads loopEnabled and infiniteRatio from the pager on every call. Touch handling and
 * touch interception both pass through isSwipeAllowed, which remembers where the gesture went down
 * and judges each move against that X.
 */
package com.quavatro.cyvozo.user.privilege.widget;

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

import com.quavatro.cyvozo.user.privilege.adapter.BasePagerAdapter;

/**
 * IkUIViewPager
 * <p>支持无限循环的ViewPager</p>
 *
 */
public class IkUIViewPager extends ViewPager {
    /**
     * X of the latest ACTION_DOWN; it is recorded only when scrollDirection is not DIRECTION_BOTH.
     */
    private float downX;
    private boolean swipeable = true;
    private boolean measuring = false;
    private boolean loopEnabled = false;
    /**
     * Multiplier for the virtual page count, for example 3 real pages with looping on give 300
     * positions.
     */
    private int infiniteRatio = 100;
    /**
     * Bit flags: NEXT is 1, LAST is 2, and BOTH is 3, so either bit test passes for BOTH.
     */
    public static final int DIRECTION_NEXT = 1 << 0;
    public static final int DIRECTION_LAST = 1 << 1;
    public static final int DIRECTION_BOTH = DIRECTION_LAST | DIRECTION_NEXT;
    private int scrollDirection = DIRECTION_BOTH;

    public IkUIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public IkUIViewPager(Context context) {
        this(context, null);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public int getInfiniteRatio() {
        return infiniteRatio;
    }

    public void setInfiniteRatio(int infiniteRatio) {
        this.infiniteRatio = infiniteRatio;
    }

    /**
     * 设置是否开启循环
     */
    public void setEnableLoop(boolean enable) {
        // Notifies only on a real change, so the wrapper's getCount is asked again and switches
        // between the real and the multiplied count.
        if (this.loopEnabled != enable) {
            this.loopEnabled = enable;
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    private boolean canScrollForward() {
        return (scrollDirection & DIRECTION_NEXT) == DIRECTION_NEXT;
    }

    private boolean canScrollBackward() {
        return (scrollDirection & DIRECTION_LAST) == DIRECTION_LAST;
    }


    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        super.addView(child, index, params);
        // Requests a new insets pass after every page view is added, so pages added later also
        // receive window insets.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // isSwipeAllowed runs first, so downX is still recorded on ACTION_DOWN while swipeable
            // is false. Exceptions from the superclass are printed and the event is reported as
            // not handled.
            return isSwipeAllowed(ev) && swipeable && super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return isSwipeAllowed(ev) && swipeable && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuring = false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Only BasePagerAdapter instances are wrapped; any other adapter is set as is and never
        // loops.
        if (adapter instanceof BasePagerAdapter) {
            super.setAdapter(new LoopPagerAdapter((BasePagerAdapter) adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Wrapper
     */
    class LoopPagerAdapter extends PagerAdapter {
        private BasePagerAdapter wrapped;

        public LoopPagerAdapter(BasePagerAdapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public int getCount() {
            // Example: 3 pages with looping on and ratio 100 give 300. With fewer than 2 pages the
            // real count is kept, so a single page does not scroll against copies of itself.
            final int count = wrapped.getCount();
            return (IkUIViewPager.this.loopEnabled && count >= 2) ?
                    count * IkUIViewPager.this.infiniteRatio : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a virtual position to a real one, for example position 205 with 3 pages gives
            // page 1. The count check avoids a modulo by zero when the wrapped adapter is empty.
            int pos = IkUIViewPager.this.loopEnabled && wrapped.getCount() != 0 ?
                    position % wrapped.getCount() : position;
            return wrapped.instantiateItem(container, pos);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            // Uses the same mapping as instantiateItem, so the wrapped adapter releases the same
            // real page it created.
            int pos = IkUIViewPager.this.loopEnabled && wrapped.getCount() != 0 ?
                    position % wrapped.getCount() : position;
            wrapped.destroyItem(container, pos, o);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return wrapped.isViewFromObject(view, o);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            wrapped.restoreState(state, loader);
        }

        @Override
        public Parcelable saveState() {
            return wrapped.saveState();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            wrapped.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            wrapped.finishUpdate(container);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int pos = position % wrapped.getCount();
            return wrapped.getPageTitle(pos);
        }

        @Override
        public float getPageWidth(int position) {
            return wrapped.getPageWidth(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            wrapped.setPrimaryItem(container, position, object);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so changes it announces reach the
            // pager directly.
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void notifyDataSetChanged() {
            // super notifies the pager that holds this wrapper, and the wrapped call reaches the
            // observers that were forwarded to it.
            super.notifyDataSetChanged();
            wrapped.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object o) {
            return wrapped.getItemPosition(o);
        }
    }


    /**
     * Example with DIRECTION_NEXT only: down at x=300, a move to 250 (delta -50) asks
     * canScrollForward and is allowed, while a move to 350 (delta +50) asks canScrollBackward and
     * is refused. Zero deltas, UP, CANCEL and other actions always pass.
     */
    private boolean isSwipeAllowed(MotionEvent event) {
        if (scrollDirection == DIRECTION_BOTH)
            return true;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float curX = event.getX();
                if (curX - downX > 0) {
                    return canScrollBackward();
                }
                if (curX - downX < 0) {
                    return canScrollForward();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
