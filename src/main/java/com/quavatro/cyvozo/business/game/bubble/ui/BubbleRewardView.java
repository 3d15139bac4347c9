/*
 * Paged list of hammer rewards. getFirstPage asks the presenter for offset 0 with a page size of
 * 20, and reaching the last row while the scroll is idle asks for the next page starting at
 * fetchedCount. Results return through setRewards, which replaces or appends rows, decides whether
 * more pages exist and pushes the rows to the adapter. The loading flag, set on each request and
 * cleared on each response, keeps a second request from starting while one is pending.
 */
package com.quavatro.cyvozo.business.game.bubble.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.game.bubble.adapter.BubbleRewardAdapter;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleReward;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleView;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.common.widget.InkeLoadingView;

import java.util.ArrayList;
import java.util.List;

public class BubbleRewardView extends CustomBaseViewLinear implements View.OnClickListener {

    private BubbleView presenter;
    private BubbleRewardAdapter adapter;
    private View.OnClickListener clickListener;

    private View emptyView;
    private InkeLoadingView loadingView;

    private RecyclerView recyclerView;

    /**
     * loading blocks duplicate page requests; hasMore is true only after a response with a full
     * page of 20.
     */
    private boolean loading;
    private boolean hasMore;

    /**
     * Rows handed to the adapter: type 1 holds a reward, type 2 is the end-of-list footer.
     */
    private ArrayList<RecycleViewItem> items = null;

    /**
     * Number of entries received from the server so far, null rewards included.
     */
    private int fetchedCount;

    public BubbleRewardView(Context context) {
        super(context);
    }

    public BubbleRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_game_bubble_reward;
    }

    @Override
    protected void initView() {
        findViewById(R.id.bubble_reward_back).setOnClickListener(this);

        loadingView = findViewById(R.id.inke_loading);

        emptyView = findViewById(R.id.list_emptyview);
        emptyView.setOnClickListener(this);

        recyclerView = findViewById(com.galleza.ssvoice.R.id.list);
        recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only an idle scroll with the last adapter row visible counts as reaching the
                // bottom.
                boolean isBottom = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getAdapter() != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        if (lastPosition == recyclerView.getAdapter().getItemCount() - 1) {
                            isBottom = true;
                        }
                    }
                }
                if (isBottom && hasMore && !loading) {
                    // No request is made while the list has no rows yet.
                    if (adapter == null || CollectionUtils.isEmpty(adapter.getItems())) {
                        return;
                    }

                    loading = true;
                    getMorePage();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.bubble_reward_back) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        } else if (id == R.id.list_emptyview) {
            // Tapping the empty view retries from the first page.
            getFirstPage();
        }
    }

    public void setPresenter(BubbleView presenter) {
        this.presenter = presenter;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void getFirstPage() {
        // Shows the spinner and hides the empty view while the first page loads.
        loading = true;
        loadingView.showLoading();
        emptyView.setVisibility(GONE);
        if (presenter != null) {
            presenter.updateHammer(0, 20);
        }
    }

    /**
     * Example: a first page of 20 entries with 2 nulls shows 18 rows but sets fetchedCount to 20,
     * so the next request starts at 20, not 18.
     */
    private void getMorePage() {
        loading = true;
        if (presenter != null) {
            // The next offset is the number of entries received so far.
            presenter.updateHammer(fetchedCount, 20);
        }
    }

    /**
     * Handles one page result; refresh marks it as the first page, which replaces the rows.
     */
    public void setRewards(List<GameBubbleReward.Reward> list, boolean refresh) {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        loading = false;
        // Cleared on every response and set again only for a full page.
        hasMore = false;

        if (refresh) {
            // An empty first page shows the empty view and returns before the current rows are
            // cleared.
            if (CollectionUtils.isEmpty(list)) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            emptyView.setVisibility(View.GONE);
        }

        if (items == null) {
            items = new ArrayList<>();
        }
        if (refresh) {
            items.clear();
            // A new first page restarts the offset count.
            fetchedCount = 0;
        }
        int size = list.size();
        // Counted before null entries are skipped, so the offset follows the server's numbering.
        fetchedCount += size;
        for (int i = 0; i < size; i++) {
            GameBubbleReward.Reward reward = list.get(i);
            if (reward != null) {
                items.add(new RecycleViewItem(1, reward));
            }
        }

        // A page of 20 or more means more may follow; a shorter page, including an empty later
        // page, ends the list with a footer row.
        if (list.size() >= 20) {
            hasMore = true;
        } else {
            items.add(new RecycleViewItem(2, 1));
        }

        refreshAdapter();
    }


    /**
     * Builds the adapter once and attaches it with the items list on first use; later calls only
     * notify, because rows are changed in that same list.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new BubbleRewardAdapter(getContext(), presenter);
        }

        if (recyclerView.getAdapter() == null) {
            adapter.setData(items);
            recyclerView.setAdapter(adapter);
            return;
        }

        adapter.notifyDataSetChanged();
    }
}
