/*
 * Shows one catalog's bubble-game ranking as a single-column recycler list, with a loading
 * spinner, an empty view and a footer that starts hidden. The host sets the presenter and catalog,
 * then onShow asks the presenter for the first 200 entries, and loadMore asks again using the
 * current count as the offset. Results come back through setRank, which appends them to rankList
 * and rewraps the whole list for the adapter. dealIdleState then updates the spinner, empty view
 * and footer, deferred through pendingIdleState until scrolling stops. isLoading and canLoadMore
 * decide whether the scroll listener may request more.
 */
package com.quavatro.cyvozo.business.game.bubble.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleView;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleRank;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeHeadAndFootBaseAdapter;
import com.quavatro.cyvozo.business.main.recommend.listener.LoadMoreScrollListener;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RankListView extends BaseTabView implements View.OnClickListener {

    RankListAdapter adapter;
    View footerView;
    /**
     * Holds the ranks gathered across requests. Its size is the offset sent with the next request,
     * and the whole list is rewrapped on every setRank.
     */
    List<GameBubbleRank.Rank> rankList = new ArrayList<>();
    BubbleView presenter;
    int catalog;

    boolean isLoading = false;
    /**
     * Starts true and is set false by each setRank. shouldLoadMore refuses to page while it is
     * false.
     */
    boolean canLoadMore = true;
    /**
     * Set when setRank arrives while the list is scrolling, so that the scroll listener runs
     * dealIdleState once the list becomes idle.
     */
    private boolean pendingIdleState = false;

    public RankListView(Context context) {
        super(context);
    }

    public RankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps each rank as view type 1, the only type RankListAdapter builds a holder for. Null or
     * empty input yields an empty list.
     */
    public static List<RecycleViewItem> wrapRanks(List<GameBubbleRank.Rank> ranks) {
        List<RecycleViewItem> items = new ArrayList<>();

        if (ranks != null && !ranks.isEmpty()) {
            for (GameBubbleRank.Rank r : ranks) {
                RecycleViewItem recycleViewItem = new RecycleViewItem(1, r);
                items.add(recycleViewItem);
            }
        }
        return items;
    }


    @Override
    public void setViewParam(ViewParam viewParam) {
        super.setViewParam(viewParam);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.layout_game_bubble_rank_list);

        View contentView = findViewById(R.id.view_content);
        initLoadingView((ViewGroup) contentView);

        FlingSpeedRecycleView recyclerView = findViewById(com.galleza.ssvoice.R.id.recyclerView);
        // Vertical fling speed is scaled by 0.7, and setHasFixedSize tells RecyclerView that
        // adapter changes will not change its own size.
        recyclerView.setFlingSpeedY(0.7);
        recyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 lays items out as a plain vertical list.
        SafeGridLayoutManager gridLayoutManager = new SafeGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new RankListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // showEmptyView later replaces this listener with this view's onClick, and hideEmptyView
        // removes it.
        findViewById(com.galleza.ssvoice.R.id.list_empty_view).setOnClickListener(v -> {
            onEmptyViewClick(v);
        });
        // The footer is added once here, hidden, and dealIdleState shows it only when data exists.
        addFooter();
    }

    private void onEmptyViewClick(View v) {
        loadMore();
    }

    /**
     * Requests the next page, using the number of ranks already held as the offset and 200 as the
     * page size. For example, with 200 ranks held the request is (catalog, 200, 200). The spinner
     * replaces the empty view only while nothing is shown yet. Without a presenter, isLoading is
     * still set, so no paging happens until setRank clears it.
     */
    private void loadMore() {
        AppLogger.log("Bubble.loadMore()");
        isLoading = true;
        if (rankList.isEmpty()) {
            loadingView.show();
            hideEmptyView();
        }
        if (presenter != null) {
            presenter.showBeatResult(catalog, rankList.size(), 200);
        }
    }

    public void setPresent(BubbleView presenter) {
        this.presenter = presenter;
    }

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    /**
     * Works like loadMore but always requests from offset 0. Existing ranks are kept unless
     * setRank receives destroyOldData true, so a reply appended without clearing repeats the first
     * page.
     */
    public void onShow() {
        AppLogger.log("Bubble.onShow()");
        isLoading = true;
        if (rankList.isEmpty()) {
            loadingView.show();
            hideEmptyView();
        }
        if (presenter != null) {
            presenter.showBeatResult(catalog, 0, 200);
        }
    }

    /**
     * Clears rankList first when destroyOldData is true, and the notifyDataSetChanged in that
     * branch shows the emptied list before the new data is set. list must be non-null, because
     * addAll throws NullPointerException on null.
     */
    public void setRank(List<GameBubbleRank.Rank> list, boolean destroyOldData) {
        AppLogger.log("Bubble.setRank():list = " + list + ", refresh = " + destroyOldData);
        isLoading = false;
        canLoadMore = false;

        if (destroyOldData) {
            rankList.clear();
            adapter.notifyDataSetChanged();
        }

        rankList.addAll(list);
        // The adapter receives a fresh wrapper list built from all accumulated ranks, not just the
        // new page.
        adapter.setData(wrapRanks(rankList));

        // The adapter refresh, spinner and empty/footer state are applied once the list is
        // not scrolling.
        if (scrollListener.isIdle()) {
            dealIdleState();
        } else {
            pendingIdleState = true;
        }
    }

    /**
     * Applies a result to an idle list: it refreshes, hides the spinner, then with no items shows
     * the empty view (clickable to retry) and hides the footer, and does the reverse otherwise.
     */
    private void dealIdleState() {
        AppLogger.log("Bubble.dealIdleState()");
        pendingIdleState = false;
        adapter.notifyDataSetChanged();
        loadingView.hide();

        if (adapter.getDataCount() <= 0) {
            showEmptyView();
            if (footerView != null) footerView.setVisibility(View.GONE);
        } else {
            hideEmptyView();
            if (footerView != null) footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A click on the empty view goes to onClick, which retries only while the adapter is still
     * empty.
     */
    private void showEmptyView() {
        findViewById(com.galleza.ssvoice.R.id.list_empty_view).setVisibility(View.VISIBLE);
        findViewById(com.galleza.ssvoice.R.id.list_empty_view).setOnClickListener(this);
    }

    /**
     * Removing the listener keeps the empty view from reacting to clicks while it is hidden or
     * loading.
     */
    private void hideEmptyView() {
        findViewById(com.galleza.ssvoice.R.id.list_empty_view).setVisibility(View.GONE);
        findViewById(com.galleza.ssvoice.R.id.list_empty_view).setOnClickListener(null);
    }


    private void addFooter() {
        adapter.addFooterView(getFooter());
    }

    /**
     * Inflated once and reused. Each call resets the limit text and hides the footer again.
     */
    private View getFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_game_bubble_rank_list_footer, this, false);
        }
        TextView textView = footerView.findViewById(R.id.bubble_footer);
        textView.setText(R.string.bubble_footer_limit200);

        footerView.setVisibility(View.GONE);
        return footerView;
    }

    @Override
    public void onClick(View v) {
        // Retries only for the empty view and only while no item is loaded, so a late click after
        // data has arrived does nothing.
        if (v.getId() == com.galleza.ssvoice.R.id.list_empty_view && adapter.getDataCount() <= 0) {
            loadMore();
        }
    }

    /**
     * Paging is allowed only when nothing is loading, some data exists, the last visible position
     * is within four of the end, and canLoadMore is true.
     */
    private LoadMoreScrollListener scrollListener = new LoadMoreScrollListener() {
        @Override
        public boolean shouldLoadMore() {
            if (isLoading) return false;
            if (adapter.getDataCount() <= 0) return false;

            // lastVisiblePosition is kept by LoadMoreScrollListener. For example, with 200 items,
            // positions 196 and later pass the end check because 196 >= 200 - 4, while position 0
            // never passes.
            int lastPosition = lastVisiblePosition;

            // 只有滑到距离末尾4条以内时才加载更多
            if (lastPosition <= 0 || lastPosition < adapter.getDataCount() - 4) {
                return false;
            }
            if (!canLoadMore) {
                return false;
            }
            return true;
        }

        @Override
        public void onLoadMore() {
            loadMore();
        }

        @Override
        public void onScrolledToTop() {

        }

        // Pull-to-refresh is disabled here, and onRefresh and onScrolledToTop do nothing.
        @Override
        public boolean isRefreshEnabled() {
            return false;
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Applies a result that arrived mid-scroll once scrolling settles. dealIdleState
            // clears the flag, so this runs once per result.
            if (isIdle() && pendingIdleState) {
                dealIdleState();
            }
            if (isIdle() && adapter.getDataCount() > 0) {
                recyclerView.canScrollVertically(-1);
            }
        }
    };

    private static class RankListAdapter extends HomeHeadAndFootBaseAdapter {
        public RankListAdapter(Context context) {
            // The cast requires this view's context to be an Activity; any other context throws
            // ClassCastException.
            super((Activity) context);
        }

        @Override
        public BaseRecyclerHolder createContentViewHolder(ViewGroup viewGroup, int type) {
            switch (type) {
                case 1:
                    // Type 1 matches the type that wrapRanks assigns, and any other type gets
                    // null.
                    return RankItemViewHolder.create(inflater, viewGroup);
                default: {

                }
            }
            return null;
        }
    }

    private static class RankItemViewHolder extends BaseRecyclerHolder {
        private SimpleDraweeView avatar;
        private TextView nameView;
        private TextView valueView;
        private ImageView unitView;

        public RankItemViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(com.galleza.ssvoice.R.id.rank_avatar);
            nameView = itemView.findViewById(com.galleza.ssvoice.R.id.rank_name);
            valueView = itemView.findViewById(com.galleza.ssvoice.R.id.rank_value);
            unitView = itemView.findViewById(R.id.rank_unit);
        }

        public static BaseRecyclerHolder create(LayoutInflater inflater, ViewGroup parent) {
            int resId = R.layout.layout_game_bubble_rank_list_item;
            View itemView = inflater.inflate(resId, parent, false);
            return new RankItemViewHolder(itemView);
        }

        @Override
        public void bindData(Object o, int position) {
            // Items that are not ranks are left unbound.
            if (!(o instanceof GameBubbleRank.Rank)) return;

            GameBubbleRank.Rank entity = (GameBubbleRank.Rank) o;

            valueView.setText(formatValue(entity.reward));

            // Name and avatar are set only when a user is attached. An empty portrait falls back
            // to a bundled resource URI.
            if (entity.user != null) {
                String url = TextUtils.isEmpty(entity.user.portrait) ? "res://com.quavatro.cyvozo/2131231124" : entity.user.portrait;
                avatar.setImageURI(url);
                nameView.setText(entity.user.nick);
            }
        }

        /**
         * Turns a reward string into display text. An empty or non-digit value gives "-", values
         * up to 1,000,000 are shown as they are, and larger values are shown in units of ten
         * thousand with one truncated decimal. 99,999,000 or more is capped at "9999.9W+". For
         * example, "1234567" becomes BigDecimal 123.4567, is formatted as "123.4" and is shown as
         * "123.4W".
         */
        private String formatValue(String value) {
            // A digit-only string beyond the int range makes parseInt throw NumberFormatException,
            // which is not caught here.
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                int v = Integer.parseInt(value);
                if (v >= 99999000) {
                    return "9999.9W+";
                }
                // The comparison is strict, so exactly 1000000 prints as "1000000".
                if (v > 1000000) {
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    decimalFormat.setRoundingMode(RoundingMode.DOWN);
                    // BigDecimal.valueOf(v, 4) divides by 10,000 by moving the decimal point, and
                    // "#.0" with RoundingMode.DOWN drops digits past one decimal instead of
                    // rounding them.
                    return String.format(Locale.getDefault(), "%sW", decimalFormat.format(BigDecimal.valueOf(v, 4)));
                }
                return String.valueOf(v);
            }
            return "-";
        }
    }

}
