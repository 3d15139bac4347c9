/*
 * Home feed list that maps content view types 1 to 6 to their holder classes, with any other
 * content type falling back to HomeDefaultHolder. It uses the inherited footer support to show a
 * load-more view. RecyclerView attach, detach and recycle callbacks are routed through
 * attachHolder, detachHolder and recycleHolder. Each of these runs the base handling first, then
 * calls onPause, onRelease or onResume respectively on HeadlineHolder, RecentOneHolder and
 * HomeFeedOneHolder instances.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.BroadcastHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.FeedHeadHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HeadlineHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HomeDefaultHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HomeFeedOneHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.PastViewHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.RecentOneHolder;
import com.quavatro.cyvozo.business.main.home.ui.view.HomeContentLoadMoreView;

public class HomeListAdapter extends HomeHeadAndFootBaseAdapter {
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every holder this adapter creates is a BaseRecyclerHolder, which makes these casts hold.
        attachHolder((BaseRecyclerHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((BaseRecyclerHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseRecyclerHolder) holder);
    }

    public HomeListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseRecyclerHolder createContentViewHolder(ViewGroup viewGroup, int i) {
        // Data rows get their type from the inherited getItemViewType; footer types start at
        // 200000 and are caught before this switch.
        switch (i) {
            case 1:
                return PastViewHolder.create(this.inflater, viewGroup);
            case 2:
                return HomeFeedOneHolder.create(this.inflater, viewGroup);
            case 3:
                return FeedHeadHolder.create(this.inflater, viewGroup);
            case 4:
                return RecentOneHolder.create(this.inflater, viewGroup);
            case 5:
                return BroadcastHolder.create(this.inflater, viewGroup);
            case 6:
                return HeadlineHolder.create(this.inflater, viewGroup);
            default:
                return HomeDefaultHolder.create(this.inflater, viewGroup);
        }
    }

    /** The list's load-more footer, added after the rows. */
    public void setLoadMoreView(HomeContentLoadMoreView loadMoreView) {
        // Calling this twice adds the view twice, as addFooterView does not check for duplicates.
        addFooterView(loadMoreView);
    }

    public int getHeaderSize() {
        return getHeaderCount();
    }

    public void recycleHolder(BaseRecyclerHolder<RecycleViewItem> baseRecyclerHolder) {
        // Base handling runs before the holder-specific hooks in each of these three methods.
        super.onViewRecycled(baseRecyclerHolder);
        if (baseRecyclerHolder instanceof HeadlineHolder) {
            ((HeadlineHolder) baseRecyclerHolder).onResume();
        }
        if (baseRecyclerHolder instanceof RecentOneHolder) {
            ((RecentOneHolder) baseRecyclerHolder).onResume();
        }
        if (baseRecyclerHolder instanceof HomeFeedOneHolder) {
            ((HomeFeedOneHolder) baseRecyclerHolder).onResume();
        }
    }

    public void attachHolder(BaseRecyclerHolder<RecycleViewItem> baseRecyclerHolder) {
        super.onViewAttachedToWindow(baseRecyclerHolder);
        if (baseRecyclerHolder instanceof HeadlineHolder) {
            ((HeadlineHolder) baseRecyclerHolder).onPause();
        }
        if (baseRecyclerHolder instanceof RecentOneHolder) {
            ((RecentOneHolder) baseRecyclerHolder).onPause();
        }
        if (baseRecyclerHolder instanceof HomeFeedOneHolder) {
            ((HomeFeedOneHolder) baseRecyclerHolder).onPause();
        }
    }

    public void detachHolder(BaseRecyclerHolder<RecycleViewItem> baseRecyclerHolder) {
        super.onViewDetachedFromWindow(baseRecyclerHolder);
        if (baseRecyclerHolder instanceof HeadlineHolder) {
            ((HeadlineHolder) baseRecyclerHolder).onRelease();
        }
        if (baseRecyclerHolder instanceof RecentOneHolder) {
            ((RecentOneHolder) baseRecyclerHolder).onRelease();
        }
        if (baseRecyclerHolder instanceof HomeFeedOneHolder) {
            ((HomeFeedOneHolder) baseRecyclerHolder).onRelease();
        }
    }

    /**
     * Every position takes one span, headers and footers included.
     */
    public int getSpanSize(int i) {
        return 1;
    }
}
