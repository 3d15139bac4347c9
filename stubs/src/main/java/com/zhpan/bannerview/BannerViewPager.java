// Stand-in for zhpan BannerViewPager: a paged carousel with a slider indicator that turns its pages in a loop.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each item of setData as exactly one page of an inner ViewPager, with no extra pages for
 * looping, and draws the slider indicator itself over the pages.
 */
public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends FrameLayout {

    private static final long INTERVAL_MS = 3000;

    private final ViewPager pager;
    private final List<T> data = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF slider = new RectF();
    private BaseBannerAdapter<T, VH> adapter;
    private boolean looping;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int sliderGap;
    private int normalWidth;
    private int checkedWidth;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (looping && data.size() > 1) {
                // After the last page, the loop scrolls back to page 0 across every page, whereas
                // the library's looping banner keeps moving forward.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        sliderGap = (int) (5 * density);
        normalWidth = (int) (5 * density);
        checkedWidth = (int) (10 * density);
    }

    public BannerViewPager<T, VH> setIndicatorMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderGap(int gap) {
        sliderGap = gap;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        this.normalWidth = normalWidth;
        this.checkedWidth = checkedWidth;
        return this;
    }

    public BannerViewPager<T, VH> setAdapter(BaseBannerAdapter<T, VH> adapter) {
        this.adapter = adapter;
        pager.setAdapter(new Pages());
        return this;
    }

    /** Shows these pages from the first. */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
        pager.setCurrentItem(0, false);
        invalidate();
    }

    public void startLoop() {
        if (looping) {
            return;
        }
        looping = true;
        handler.postDelayed(turn, INTERVAL_MS);
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = data.size();
        if (count <= 1) {
            return;
        }
        float height = normalWidth;
        float total = (count - 1) * (normalWidth + sliderGap) + checkedWidth;
        float x = (getWidth() - total) / 2f + marginLeft - marginRight;
        float bottom = getHeight() - marginBottom;
        for (int i = 0; i < count; i++) {
            boolean checked = i == pager.getCurrentItem();
            float w = checked ? checkedWidth : normalWidth;
            paint.setColor(checked ? Color.WHITE : 0x80FFFFFF);
            slider.set(x, bottom - height + marginTop, x + w, bottom + marginTop);
            canvas.drawRoundRect(slider, height / 2, height / 2, paint);
            x += w + sliderGap;
        }
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Every page is inflated and bound as view type 0. Unlike the library, the adapter is
            // never asked for a view type per position.
            View page = LayoutInflater.from(container.getContext()).inflate(adapter.getLayoutId(0), container, false);
            VH holder = adapter.createViewHolder(page, 0);
            adapter.bind(holder, data.get(position), position, data.size());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
