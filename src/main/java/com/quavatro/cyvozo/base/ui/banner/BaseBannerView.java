/*
 * Banner view that pairs a looping BannerAdapter with a pager and a page indicator, and
 * auto-advances every three seconds. A handler drives the loop through message codes: 1 advances a
 * page and reschedules, 2 (sent on drag) only triggers the cancel check, 3 reschedules, and 4
 * records the selected virtual page. setData positions the pager, then starts or stops the loop.
 * startLoop and stopLoop resume or pause the handler.
 */
package com.quavatro.cyvozo.base.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseBannerView<T> extends CustomBaseViewLinear implements ViewPager.OnPageChangeListener, BannerAdapter.OnItemClickListener {

    protected InkeViewPager viewPager;
    protected SlidingIndicator indicator;
    protected BannerAdapter<T> adapter;
    private final String tag = BaseBannerView.class.getSimpleName();
    /**
     * The handler keeps only a weak reference, so queued messages don't keep a detached view
     * alive.
     */
    private LoopHandler loopHandler = new LoopHandler(new WeakReference<BaseBannerView>(this));

    public BaseBannerView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        viewPager = this.findViewById(R.id.base_banner_view_pager);
        int reallHeight = getReallyHeight();
        adapter = createAdapter();
        // createAdapter must return an adapter; a null one fails right away.
        if (adapter == null) {
            throw new NullPointerException("BaseBannerView adapter is null");
        }
        // The view registers itself as click listener only when the subclass has not already set
        // one.
        if (adapter.getListener() == null) {
            adapter.setOnItemClickListener(this);
        }
        viewPager.setAdapter(adapter);
        indicator = findViewById(R.id.base_banner_indicator);

        Log.d(tag, "initView:getReallyHeight:" + reallHeight);

        // The pager's parent must be a RelativeLayout for this cast.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        lp.height = reallHeight;
        viewPager.setLayoutParams(lp);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(1);
    }

    public void setOnRequestDisallowInterceptTouchEventListener(InkeViewPager.OnRequestDisallowInterceptTouchEventListener listener){
        viewPager.setOnRequestDisallowInterceptTouchEventListener(listener);
    }

    protected abstract BannerAdapter<T> createAdapter();

    protected abstract int getReallyHeight();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        int real = adapter.toRealPosition(position);
        indicator.setCurrentIndex(real);

        // The virtual page goes in arg1, so the next auto-advance continues from the page the user
        // landed on.
        loopHandler.sendMessage(Message.obtain(loopHandler, 4, position, 0));
        Log.d("ViewPagerHandler", "onPageSelected() sendMsg 4");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                loopHandler.sendEmptyMessage(2);
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // Once the pager settles, an advance is queued three seconds later.
                loopHandler.sendEmptyMessageDelayed(1, 3 * 1000);
                Log.d("ViewPagerHandler", "onPageScrollStateChanged() sendMsg 1");
                break;
        }
    }

    public void setData(List<T> list) {
        Log.d(tag, "setData():" + list);

        adapter.setItems(list);
        if (list != null && list.size() > 0) {
            setVisibility(VISIBLE);
            int size = list.size();
            indicator.setCount(size);
            int current = viewPager.getCurrentItem();
            // This runs only while the pager is still at page 0. It moves to the middle of the
            // virtual range, rounded down to a multiple of size, so the first item shows with room
            // to scroll both ways. With size 4, 1073741823 % 4 is 3, so the page becomes
            // 1073741820, which maps to item 0.
            if (current == 0 && size > 1) {
                current = Integer.MAX_VALUE / 2;
                int mod = (Integer.MAX_VALUE / 2) % size;
                if (mod != 0) {
                    current = Integer.MAX_VALUE / 2 - mod;
                }
                viewPager.setCurrentItem(current);
            }
            int real = adapter.toRealPosition(current);
            indicator.setCurrentIndex(real);

            Log.d(tag, "setData() size:" + size + " current=" + current + "  real position=" + real);
            // A single item hides the indicator and does not loop.
            if (size < 2) {
                indicator.setVisibility(GONE);
                stopLoop();
            } else {
                indicator.setVisibility(VISIBLE);
                startLoop();
            }
        } else {
            stopLoop();
            setVisibility(GONE);
        }
    }

    private static class LoopHandler extends Handler {
        private static final String tag = LoopHandler.class.getSimpleName();

        private WeakReference<BaseBannerView> viewRef;
        /**
         * Virtual page index last advanced to or reported by message 4.
         */
        private int position = 0;
        private boolean paused = false;

        protected LoopHandler(WeakReference<BaseBannerView> viewRef) {
            super();
            this.viewRef = viewRef;
        }

        public void resume() {
            paused = false;
        }

        /**
         * Resets the position. startLoop reloads it from the pager before queuing the next advance.
         */
        public void pause() {
            position = 0;
            paused = true;
        }

        @Override
        public void handleMessage(final Message msg) {
            // While paused, every message is dropped, message 4 included.
            if (paused) {
                return;
            }
            final BaseBannerView view = viewRef.get();
            Log.d(tag, "receive message " + msg.what);
            if (view == null) {//view 已经被回收，没有必要再继续回调
                Log.d(tag, "baseBannerView == null,return");
                return;
            }
            // Some message other than 4 has arrived while an advance is queued, so the queued
            // advance is removed. A drag (message 2) thus cancels a pending advance. Advances
            // queued by both the handler's own rescheduling and the idle callback collapse into
            // one. The check is skipped when position is 0.
            if (msg.what != 4 && view.loopHandler.position != 0
                    && view.loopHandler.hasMessages(1)) {
                //需要移除若已经有消息存在
                view.loopHandler.removeMessages(1);
            }
            switch (msg.what) {
                case 1:
                    position++;
                    int count = view.adapter.getCount();
                    // Returning without rescheduling ends the loop when there is nothing to scroll
                    // through.
                    if (count < 2) {
                        return;
                    }
                    // Wraps to 0 once the index reaches the reported count.
                    if (position >= count) {
                        position = position % count;
                    }
                    if (view.viewPager != null) {
                        view.viewPager.setCurrentItem(position, true);
                    }
                    view.loopHandler.sendEmptyMessageDelayed(1, 3 * 1000);
                    break;
                case 3:
                    view.loopHandler.sendEmptyMessageDelayed(1, 3 * 1000);
                    break;
                case 4:
                    position = msg.arg1;
            }
        }
    }

    /**
     * Reports no focusable content, so focus search passes over the banner.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    public void startLoop() {
        Log.d(tag, "startLoop()===");
        if (loopHandler == null) {
            return;
        }
        loopHandler.resume();
        if (viewPager != null) {
            // Reloads the virtual position that pause cleared, so the next advance moves from the
            // page actually shown.
            loopHandler.position = viewPager.getCurrentItem();
        }
        loopHandler.sendEmptyMessageDelayed(1, 3 * 1000);
    }

    public void stopLoop() {
        Log.d(tag, "stopLoop()===");
        if (loopHandler == null) {
            return;
        }
        loopHandler.pause();
        // Only queued advances are removed. Other messages still arrive but are dropped by the
        // paused check.
        loopHandler.removeMessages(1);
    }
}
