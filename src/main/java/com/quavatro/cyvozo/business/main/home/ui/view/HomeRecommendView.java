/*
 * Shows one tag's feed as a pull-to-refresh, two-column grid of live entries, requested from the
 * presenter with the tag id taken from the view param. Every resume, and every pull gesture, calls
 * onRefresh to request the list again. The presenter answers through showLiveList, which ends the
 * refresh animation and hides the loading state. It then either shows the empty state or refills
 * liveList and redraws the grid. The presenter is released in onDestroy.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.HomeHeadRecommendPresenter;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeRecommendContract;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRecommendTagModel;
import com.quavatro.cyvozo.business.main.home.ui.adapter.RecommendAdapter;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.logger.AppLogger;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;

public class HomeRecommendView extends CyvoZoBaseView implements HomeRecommendContract {
    private RecyclerView recyclerView = null;
    private RecommendAdapter adapter = null;
    private SafeGridLayoutManager layoutManager;
    private ArrayList<LiveModel> liveList;
    private HomeHeadRecommendPresenter presenter;
    /**
     * Holds the tag id from param.index, not a page position; it stays 0 without a param.
     */
    private int tagIndex;
    private InkePullToRefresh refreshLayout;

    public HomeRecommendView(@NonNull Context context) {
        super(context);
        liveList = new ArrayList<>();
        tagIndex = 0;
    }

    public HomeRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        liveList = new ArrayList<>();
        tagIndex = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.layout_home_recommend);
        ViewParam param = getViewParam();
        if (param != null) {
            this.tagIndex = param.index;
        }
        initViews();
        initPresenter();
    }

    private void initViews() {
        FrameLayout flContent = findViewById(com.cyvozo.gift.R.id.fl_content);
        refreshLayout = findViewById(com.galleza.ssvoice.R.id.refreshLayout);
        initLoadingView(flContent);
        // The loading state is shown at creation, before any request is made.
        HomeFeedLoading.showLoading();
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                AppLogger.info("InkeRefreshHeaderView", " onRefresh--------- ");
                // The pull gesture runs the same request as a resume.
                HomeRecommendView.this.onRefresh();
            }
        });

        recyclerView = findViewById(com.galleza.ssvoice.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Two spans, and getSpanSize uses the adapter's item type as the span count: an item of
        // type 1 takes half a row and type 2 takes the full width.
        layoutManager = new SafeGridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HomeRecommendView.this.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridTopDecoration(DensityUtils.dp2px(getContext(), 15f)));
        adapter = new RecommendAdapter(getContext(), "", "");
        adapter.setData(liveList);
        recyclerView.setAdapter(adapter);
    }

    private void initPresenter() {
        presenter = new HomeHeadRecommendPresenter(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Returns early when called before onCreate has created the presenter.
        if (presenter == null) {
            return;
        }
        presenter.loadRecommend(100, tagIndex, 0, 1);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLiveList(ArrayList<LiveModel> lives, boolean isUpdate) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        HomeFeedLoading.hideLoading();

        // On an empty result the adapter is cleared but liveList and the view's visibility are
        // left as they were.
        if (CollectionUtils.isEmpty(lives)) {
            HomeFeedLoading.showEmpty(R.drawable.empty_no_data, ResourceUtils.getString(R.string.recommend_empty_tip));
            if (adapter != null) {
                adapter.clear();
            }
            return;
        }

        // liveList is refilled in place and passed to the adapter again before the redraw.
        liveList.clear();
        liveList.addAll(lives);
        adapter.setData(liveList);
        adapter.notifyDataSetChanged();
        setVisibility(VISIBLE);
    }

    private int getSpanSize(int position) {
        if (adapter == null) {
            return 1;
        }
        return adapter.getItemTypeForPosition(position);
    }

    @Override
    public void showRecommendTags(ArrayList<HomeRecommendTagModel> tags) {
        //ignore
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshLayout != null) {
            // Starts the refresh animation; showLiveList stops it when the response arrives.
            refreshLayout.startRefresh();
        }
        onRefresh();
    }

    @Override
    public void onDestroy() {
        // Released before the base teardown, while the presenter is still set.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }
}
