/*
 * Shows a two-column feed of live rooms for one tag, with a banner row mixed in for tag 0, and
 * keeps it filled by refresh, scroll-driven paging and a timed reload. Pull-to-refresh and
 * onResume go through onRefresh, which resets to page 1 and asks the recommend presenter and, for
 * tag 0, the banner presenter; these call back into showLiveList and setTopBannerView. First-page
 * results rebuild the shared items list, later pages are de-duplicated by room id and appended,
 * and banner results swap the existing banner row in place. After a first-page result, and
 * whenever scrolling stops near the top, a ten-second timer is armed that requests page 1 again;
 * scrolling, stopping, detaching and every new request cancel it.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.HomeBannerPresenter;
import com.quavatro.cyvozo.business.main.home.feed.HomeHeadRecommendPresenter;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeTopBannerView;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeReloadable;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeRecommendView;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRecLogModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRecommendTagModel;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomePastViewHeadAdapter;
import com.quavatro.cyvozo.business.main.recommend.listener.LoadMoreScrollListener;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHomeRecommendShow;
import com.quavatro.cyvozo.tracker.Trackers;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class HomeHeadRecommendView extends CyvoZoBaseView implements HomeReloadable, HomeTopBannerView, HomeRecommendView {

    private RecyclerView recyclerView = null;

    private HomePastViewHeadAdapter adapter = null;

    /**
     * Backing list for the adapter, handed over by adapter.setData in initViews; it is cleared and
     * refilled on each refreshed first page and appended to on later pages.
     */
    private ArrayList<RecycleViewItem> items = new ArrayList();

    /**
     * Taken from ViewParam.index in onCreate; 0 enables banners, while 77 turns off placeholders,
     * banner placement, the auto reload and show tracking.
     */
    private int tagId = 0;

    private String tagName = "";

    private boolean isRefreshing = false;

    private boolean isLoadingMore = false;

    private boolean isScrolling = false;

    private InkePullToRefresh refreshLayout;

    private HomeContentLoadMoreView loadMoreView;

    /**
     * 1-based page index; loadNextPage increments it, while a refresh or the timed reload resets
     * it to 1.
     */
    private int page = 1;

    private View loadingView;

    private HomeHeadRecommendPresenter presenter;

    private HomeBannerPresenter bannerPresenter;

    private SafeGridLayoutManager layoutManager;

    private ArrayList<HomeBannerItemModel> bannerItems;

    private Subscription subscription;

    /**
     * Room ids already shown; filled from page-1 results in toItems, grown by removeDuplicates,
     * and cleared on each refreshed list.
     */
    private Set<String> displayedIds = new HashSet<>();

    /**
     * Set by appendLiveList when a later page adds at least one new room; reset before each
     * next-page request so updateLoadMoreState can show the end of the list.
     */
    private boolean hasNewData = false;

    public HomeHeadRecommendView(Context context) {
        super(context);
    }

    public HomeHeadRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.layout_home_past);
        // Without a view param tagId stays 0 and tagName keeps its default, so the banner path is
        // active.
        ViewParam viewParam = getViewParam();

        if (viewParam != null) {
            tagId = viewParam.index;
            tagName = viewParam.title;
        }
        // initViews runs first so the adapter, layout manager and load-more view exist before any
        // presenter callback uses them.
        initViews();
        initPresenter();
    }

    private void initViews() {
        refreshLayout = findViewById(com.galleza.ssvoice.R.id.refreshLayout);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AppLogger.debug("InkeRefreshHeaderView", " onRefresh--------- ");
                HomeHeadRecommendView.this.onRefresh();
            }
        });
        loadingView = findViewById(com.cyvozo.gift.R.id.loading);
        // Stays visible until hideLoadingView runs on a refreshed first page or a hideLoading
        // callback.
        loadingView.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recyclerView_past);
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new HomeGridItemDecoration(DensityUtils.dp2px(getContext(), 15.0F)));
        // Two columns; how many a row takes is decided per position by the adapter through
        // getSpanSize.
        layoutManager = new SafeGridLayoutManager(getContext(), 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HomeHeadRecommendView.this.getSpanSize(position);
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        adapter = new HomePastViewHeadAdapter(getContext());
        adapter.setData(items);

        recyclerView.setAdapter(adapter);

        // Footers follow the data rows: first the load-more status view, then a blank spacer as
        // tall as the home bottom height.
        loadMoreView = new HomeContentLoadMoreView(getContext(), "home");
        adapter.addFooterView(loadMoreView);
        View view = new View(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen
                .inke_home_bottom_height)));
        adapter.addFooterView(view);

        // This listener drives both next-page loading and the auto-reload timer.
        recyclerView.addOnScrollListener(scrollListener);
    }

    public int getTagId() {
        return tagId;
    }

    private void initPresenter() {
        bannerPresenter = new HomeBannerPresenter(this);
        presenter = new HomeHeadRecommendPresenter(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh is skipped when layoutManager.findFirstVisibleItemPosition() exceeds 5, the same limit shouldAutoLoad
        // applies.
        if (presenter == null || layoutManager.findFirstVisibleItemPosition() > 5) {
            return;
        }
        // isRefreshing blocks load-more until dealFirstPageData clears it, and lets a short final
        // page be padded there.
        isRefreshing = true;
        page = 1;
        requestPage(page);
        loadBanners();
    }

    private void loadBanners() {
        if (bannerPresenter != null && tagId == 0) {
            bannerPresenter.loadBanners();
        }
    }

    private void requestPage(int pageIndex) {
        if (presenter == null) {
            return;
        }
        // Cancelling the timer here keeps a pending auto reload from firing while this request is
        // outstanding; dealFirstPageData arms it again later.
        unsubscribeTimer();
        // Asks for 30 rooms of this tag at the given page; results come back through showLiveList.
        presenter.loadRecommend(30, tagId, 0, pageIndex);
    }


    private void loadNextPage() {
        isLoadingMore = true;
        hasNewData = false;
        page++;
        requestPage(page);
    }

    @Override
    public void showLiveList(ArrayList<LiveModel> list, boolean isLoadRefresh) {
        // The presenter decides whether this is a refreshed first page or a following page.
        if (isLoadRefresh) {
            // Clearing ids first lets toItems record only the rooms of the new list, as it records
            // ids only while page is 1.
            displayedIds.clear();
            dealFirstPageData(toItems(list), true);
            uploadShowTrack(list);
        } else {
            appendLiveList(list);
        }
        updateLoadMoreState();
    }


    private void appendLiveList(ArrayList<LiveModel> list) {
        isLoadingMore = false;
        // An empty later page means the end was reached, so the last row is only padded to even
        // out the grid.
        if (CollectionUtils.isEmpty(list)) {
            addLastEmptyItem();
        } else {
            List<LiveModel> noDuplicates = removeDuplicates(list);
            ArrayList<RecycleViewItem> appendItems = toItems(noDuplicates);
            // Only a page with at least one new room sets hasNewData; a page of all duplicates
            // leaves it false, which updateLoadMoreState shows as no more data.
            if (!CollectionUtils.isEmpty(appendItems)) {
                items.addAll(appendItems);
                hasNewData = true;
            }
        }
        refreshAdapter();
    }

    private List<LiveModel> removeDuplicates(List<LiveModel> newData) {
        if (CollectionUtils.isEmpty(newData)) {
            return new ArrayList<>();
        }
        // With no recorded ids the list is returned as is: nothing is filtered and none of its ids
        // are recorded.
        if (displayedIds == null || displayedIds.isEmpty()) {
            return newData;
        }
        List<LiveModel> result = new ArrayList<>();
        for (int i = 0, size = newData.size(); i < size; i++) {
            LiveModel item = newData.get(i);
            // Entries without a creator are dropped; Set.add returns false for an id already
            // present, which filters repeats within the page as well as against earlier pages.
            if (item != null && item.creator != null) {
                if (displayedIds.add(item.id)) {
                    result.add(item);
                } else {
                    AppLogger.info("HomeHeadRecommendView-removeDuplicateData-重复的房间："
                            + item.show_id);
                }
            }
        }
        return result;
    }

    private void dealFirstPageData(List<RecycleViewItem> items, boolean isRec) {
        AppLogger.info("HomeHeadRecommendView-dealFirstPageData-isRec:" + isRec);
        // Only a refreshed first page ends the loading state and the pull-to-refresh animation;
        // banner updates do not.
        if (isRec) {
            hideLoadingView();
        }
        if (adapter == null) {
            return;
        }
        if (isRec) {
            this.items.clear();
        }
        // An empty refreshed page shows two placeholder cells plus, for tag 0, the banner row; tag
        // 77 instead falls through to addItems and stays empty.
        if (isRec && CollectionUtils.isEmpty(items) && 77 != tagId) {
            addPlaceholders();
            if (createBannerItem(bannerItems) != null) {
                this.items.add(createBannerItem(bannerItems));
            }
        } else {
            addItems(items, isRec);
        }

        // On a refresh with no further pages the last row is padded right away, since no load-more
        // will follow.
        if (isRefreshing && !presenter.hasMoreRecommend()) {
            addLastEmptyItem();
        }

        refreshAdapter();
        // Cleared only after the adapter is updated, so canLoadMore keeps refusing until the new
        // rows are in place.
        isRefreshing = false;

        // Arms the ten-second reload when the list is idle near the top; shouldAutoLoad rules out
        // tag 77.
        if (shouldAutoLoad()) {
            scheduleAutoLoad();
        }
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    private void addPlaceholders() {
        // Two LiveModel(true) entries fill one grid row for an empty page.
        items.add(new RecycleViewItem(new LiveModel(true)));
        items.add(new RecycleViewItem(new LiveModel(true)));
    }

    // The banner row (type 999) exists only for tag 0.
    private RecycleViewItem createBannerItem(ArrayList<HomeBannerItemModel> bannerItems) {
        if (tagId == 0) {
            return new RecycleViewItem(999, bannerItems);
        }
        return null;
    }

    /**
     * For a first page, merges the new rows and the banner row into items; otherwise only replaces
     * the existing banner row with one built from the current bannerItems.
     */
    private void addItems(List<RecycleViewItem> items, boolean isRec) {
        if (isRec) {
            if (CollectionUtils.isEmpty(items)) {
                if (createBannerItem(bannerItems) != null) {
                    this.items.add(createBannerItem(bannerItems));
                }
            } else {
                if (tagId != 77) {
                    // The banner goes after the first six items, or at the end of a shorter list.
                    if (items.size() < 6) {
                        // An odd count gets a placeholder so the banner follows a full row: 5
                        // rooms become 6 cells and the banner is the seventh item, while with 10
                        // rooms the banner is inserted at index 6, between the sixth and seventh
                        // room. The passed list itself is changed.
                        if (items.size() % 2 == 1) {
                            items.add(new RecycleViewItem(new LiveModel(true)));
                        }
                        if (createBannerItem(bannerItems) != null) {
                            items.add(createBannerItem(bannerItems));
                        }

                    } else {
                        if (createBannerItem(bannerItems) != null) {
                            items.add(6, createBannerItem(bannerItems));
                        }
                    }
                }
                this.items.addAll(items);
            }

        } else {
            // Banner results arrive apart from rooms, so the banner row already in the adapter's
            // data is found by type 999 and swapped for a new one; if none is found nothing
            // changes.
            List<RecycleViewItem> listAllData = adapter.getData();
            int bannerPosition = -1;
            if (!CollectionUtils.isEmpty(listAllData)) {
                for (int i = 0, size = listAllData.size(); i < size; i++) {
                    RecycleViewItem recycleViewItem = listAllData.get(i);
                    if (999 == recycleViewItem.getType()) {
                        bannerPosition = i;
                        AppLogger.info("HomeHeadRecommendView-banner-bannerPosition:" + bannerPosition);
                        break;
                    }
                }
            }
            if (bannerPosition != -1) {
                listAllData.remove(bannerPosition);
                listAllData.add(bannerPosition, createBannerItem(bannerItems));
            }
        }
    }

    private ArrayList<RecycleViewItem> toItems(List<LiveModel> liveModels) {
        if (CollectionUtils.isEmpty(liveModels)) {
            // Returns null, not an empty list, for no input; callers test it with
            // CollectionUtils.isEmpty.
            return null;
        }
        ArrayList<RecycleViewItem> items = new ArrayList();
        for (LiveModel liveModel : liveModels) {
            items.add(new RecycleViewItem(liveModel));
            // Ids are recorded only for page 1, so later pages rely on removeDuplicates to record
            // theirs.
            if (page == 1 && liveModel != null) {
                displayedIds.add(liveModel.id);
            }
        }
        return items;
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void addLastEmptyItem() {
        // Pads an odd last row with a null item, but only once at least six items exist, leaving
        // the banner row out of the count when banner data is present. Example: 8 items with
        // banners count as 7, so a null ninth item is added; 9 items with banners count as 8 and
        // nothing is added.
        if (!CollectionUtils.isEmpty(items) && items.size() >= 6) {
            int tempSize = items.size();
            if (!CollectionUtils.isEmpty(bannerItems)) {
                tempSize = items.size() - 1;
            }
            if (tempSize % 2 == 1) {
                AppLogger.verbose("HomeRecommendView-addLastEmptyItem =  " + items.size());
                items.add(new RecycleViewItem(null));
            }
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    /**
     * Falls back to one column when no adapter exists.
     */
    private int getSpanSize(int position) {
        if (adapter == null) {
            return 1;
        }
        return adapter.getSpanSize(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refreshes, subject to the scroll-position check in onRefresh.
        onRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelAutoLoad();
    }

    @Override
    public void onPause() {
        // Presenters are released on pause; onResume calls onRefresh again, which uses them.
        if (bannerPresenter != null) {
            bannerPresenter.release();
        }
        if (presenter != null) {
            presenter.release();
        }
        super.onPause();
    }

    @Override
    public void reload() {
        // Scrolls back to the top only; no request is made here, but reaching the top lets later
        // shouldAutoLoad and onRefresh checks pass.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void updateLoadMoreState() {
        // A later page that brought nothing new ends the list whatever the presenter reports.
        if (page > 1 && !hasNewData) {
            loadMoreView.showNoMoreData();
            return;
        }
        // An empty list shows a tag-specific empty message for tag 77 and the generic empty state
        // for other tags.
        if (CollectionUtils.isEmpty(items)) {
            if (77 == tagId) {
                loadMoreView.showEmptyMessage("暂无收藏");
            } else {
                loadMoreView.showNoResultWithEmpty();
            }
        } else {
            if (presenter.hasMoreRecommend()) {
                loadMoreView.showLoading();
            } else {
                loadMoreView.showNoMoreData();
            }
        }
    }

    private LoadMoreScrollListener scrollListener = new LoadMoreScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any non-idle state counts as scrolling; returning to idle may arm the reload timer.
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            if (shouldAutoLoad()) {
                scheduleAutoLoad();
            }
        }

        @Override
        public void onScrollStart() {
            // Scrolling cancels the pending reload; it is armed again once the state turns idle.
            isScrolling = true;
            cancelAutoLoad();
        }

        @Override
        public boolean canLoadMore() {
            // Load-more is refused while a page or refresh is in flight, when there is no data, or
            // once the footer shows its finished state.
            if (isLoadingMore) {
                return false;
            }
            if (isRefreshing) {
                return false;
            }
            if (adapter.getDataCount() <= 0) {
                return false;
            }
            if (loadMoreView.isFinishShown()) {
                return false;
            }
            AppLogger.debug("HomeRecommendView-mRecyclerViewScrollManager.lastVisiablePosition  " + scrollListener.lastVisiblePosition + "   " + (adapter.getDataCount() - 2));
            // Triggers only after the last visible position reaches the adapter's data count; a
            // null presenter counts as having more pages.
            if (scrollListener.lastVisiblePosition > 0 && scrollListener.lastVisiblePosition >= adapter.getDataCount()) {
                return presenter == null || presenter.hasMoreRecommend();
            }

            return false;
        }

        @Override
        public void onLoadMore() {
            loadNextPage();
        }

        @Override
        public boolean canLoadPrevious() {
            return false;
        }

        @Override
        public void onLoadPrevious() {

        }
    };

    public boolean shouldAutoLoad() {
        if (isScrolling) return false;
        if (layoutManager == null) return false;
        // A first visible position past 5 stops the reload, the same limit onRefresh uses.
        if (layoutManager.findFirstVisibleItemPosition() > 5) return false;
        return 77 != tagId;
    }

    // Requests the first page again after ten seconds.
    public void scheduleAutoLoad() {
        // Cancelling first keeps at most one pending timer.
        cancelAutoLoad();
        // Observable.timer emits a single 0L after the delay, which onNext casts to Long and
        // passes on.
        subscription = Observable.timer(10L, TimeUnit.SECONDS).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                onTimeout((Long) o);
            }

            public void onTimeout(Long ignored) {
                // Like a refresh, the reload restarts at the first page.
                page = 1;
                requestPage(page);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the timer from requesting pages for a view no longer in a
        // window.
        cancelAutoLoad();
    }

    public void cancelAutoLoad() {
        unsubscribeTimer();
    }

    private void unsubscribeTimer() {
        // Nulling the field after unsubscribing makes repeated calls do nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Sends one show event for at most the first six rooms of a refreshed page; tag 77 and empty
     * lists send nothing.
     */
    private void uploadShowTrack(List<LiveModel> list) {
        if (CollectionUtils.isEmpty(list) || 77 == tagId) {
            return;
        }
        if (list.size() > 6) {
            list = list.subList(0, 6);
        }

        int size = list.size();
        TrackHomeRecommendShow pb = new TrackHomeRecommendShow();
        List<TrackHomeRecommendShow.Info> pbInfos = new ArrayList<>();
        List<HomeRecLogModel> logModels = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            LiveModel model = list.get(i);
            // Skipped entries leave gaps, since pos comes from the list index: with the third room
            // null, positions 1, 2, 4, 5 and 6 are sent.
            if (model == null || model.creator == null) {
                AppLogger.verbose("HomeHeadRecommendView uploadShowTrack null == model  || null == model.creator");
                continue;
            }

            TrackHomeRecommendShow.Info info = new TrackHomeRecommendShow.Info();
            info.live_id = model.id;
            info.live_uid = model.creator.id + "";
            info.pos = (i + 1) + "";
            info.start = model.start;
            info.end = model.end;
            info.stime = model.stime;
            info.etime = model.etime;
            info.room_title = model.room_title;
            info.tagid = tagId + "";
            info.tag_name = tagName;

            pbInfos.add(info);

            HomeRecLogModel logModel = new HomeRecLogModel();
            logModel.id = model.show_id + "";
            logModel.desc = TextUtils.isEmpty(model.desc) ? model.name : model.desc;
            logModel.position = (i + 1) + "";
            logModel.num = model.online_users + "";
            logModel.tagName = tagName;
            logModel.label = model.room_title;
            logModels.add(logModel);
        }

        pb.infos = pbInfos;
        Trackers.getInstance().sendTrackData(pb);
        // The log models are only written to the verbose log as JSON, not sent with the tracking
        // event.
        AppLogger.verbose(JsonParser.toJson(logModels));
    }

    @Override
    public void showRecommendTags(ArrayList<HomeRecommendTagModel> list) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setTopBannerView(ArrayList<HomeBannerItemModel> arrayList) {
        // An empty or null result becomes a list holding one blank banner model, so bannerItems is
        // never empty after this; a non-null empty list passed in is filled in place.
        if (CollectionUtils.isEmpty(arrayList)) {
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }
            arrayList.add(new HomeBannerItemModel());
        }
        bannerItems = arrayList;
        // Passing null with isRec false only swaps the banner row already in the list and
        // refreshes the adapter.
        dealFirstPageData(null, false);
    }
}
