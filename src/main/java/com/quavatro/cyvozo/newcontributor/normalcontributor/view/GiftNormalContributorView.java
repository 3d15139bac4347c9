/*
 * Shows one gift contributor leaderboard for a live room in a pull-to-refresh list whose header
 * shows the top three; the board is chosen by an integer type (1 day, 2 week, 3 month, 4 all, 5
 * charm, any other value falls back to month). initView must run first: initData reads the live
 * room and login state, initRecyclerView wires the header adapter, scroll paging and clicks, and
 * for type 2 initSelfView adds the viewer's own rank panel and registers listeners on
 * ContributorShareHelper. Pages of 20 come through requestContributors: ContributorListCallback
 * replaces the list on refresh and BoardCallback appends on load more. Both callbacks write the
 * shared listModel, contributions and loadedContributions. On detach, pending requests are
 * cancelled and helper listeners removed.
 */
package com.quavatro.cyvozo.newcontributor.normalcontributor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.wrapper.HeaderRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.newcontributor.ContributorTracker;
import com.quavatro.cyvozo.newcontributor.normalcontributor.adapter.NormalContributorAdapter;
import com.quavatro.cyvozo.newcontributor.share.ContributorShareHelper;
import com.quavatro.cyvozo.newcontributor.widget.GiftContributorSelfView;
import com.quavatro.cyvozo.user.account.contribution.list.ContributeListCtrl;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorBoardModel;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 打赏贡献榜列表
 * <p>
 * type=1:贡献榜（日）
 * type=2:贡献榜（周）
 * type=3:贡献榜（月）
 * type=4:榜单页（总榜）
 * type=5:榜单页（魅力榜）
 */

public class GiftNormalContributorView extends CyvoZoBaseView {


    /**
     * Sent as the board name to the share dialog by openContributeRank; nothing in this view
     * changes it.
     */
    private String contributeType = "all";
    private GiftNormalContributorHeader header;
    private InkePullToRefresh refreshLayout;
    private RecyclerView recyclerView;
    private SafeLinearLayoutManager layoutManager;

    private HeaderRecyclerAdapter headerAdapter;
    private NormalContributorAdapter contributorAdapter;
    private LinearLayout selfContainer;
    private GiftContributorSelfView selfView;
    private LiveModel live;
    /**
     * Rows shown by contributorAdapter: the current entries minus the top three, which the header
     * shows instead. The same list instance is handed to the adapter once and afterwards only
     * mutated in place.
     */
    private ArrayList<GiftContributorModel> contributions;
    /**
     * Every entry fetched since the last refresh, top three included, in server order. Its size is
     * the offset for the next page, and it is searched by user id when ranks are toggled or the
     * self panel is clicked.
     */
    private ArrayList<GiftContributorModel> loadedContributions;

    /**
     * True while the first page loads from initView or pull-to-refresh, and it gates the full-page
     * loading and error views; loadMore clears it so page loads stay silent.
     */
    private boolean refreshing = true;
    private boolean scrollIdle = true;
    /**
     * Cleared when a page returns fewer than 20 entries; the scroll listener only loads more while
     * it is set.
     */
    private boolean hasMore = true;
    /**
     * Set by showLoading before each request and cleared when a callback finishes, so loadMore
     * does nothing while a request is in flight.
     */
    private boolean loadingMore = false;

    /**
     * Logged-in user's id, left at 0 when nobody is logged in or the live room has no creator; it
     * is sent with every list request.
     */
    private int userId;
    private UserModel user;
    private boolean isCreator = false;
    /**
     * Latest response body from either callback. A load-more page overwrites the first page here,
     * so the header and self panel read whichever response came last.
     */
    private GiftContributorListModel listModel;

    private CompositeSubscription subscriptions;
    /**
     * Last first-page response per board type, handed to shareCallback and read by
     * openContributeRank; a type has no entry until its first page arrives.
     */
    private Map<Integer, GiftContributorListModel> boardMap = new HashMap<Integer, GiftContributorListModel>();

    /**
     * 榜单类型
     */
    private int type;

    private ShareCallback shareCallback;

    private OpenAllListener openAllListener;

    public GiftNormalContributorView(Context context) {
        super(context);
    }

    /**
     * The type must be set before initView, because the header, title bar and self panel are
     * chosen from it there.
     */
    public GiftNormalContributorView(Context context, int type) {
        super(context);
        this.type = type;
    }

    public GiftNormalContributorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShareCallBack(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * Updates the header only if it already exists; a title bar, self panel or request already
     * built from the old type stays as it is.
     */
    public void setType(int type) {
        this.type = type;
        if (header != null) {
            header.setType(type);
        }
    }

    /**
     * Receives the whole per-type cache after each first-page response.
     */
    public interface ShareCallback {
        void onShareContributor(Map<Integer, GiftContributorListModel> boardMap);
    }

    private String sourceFrom;

    public void setFrom(String from) {
        this.sourceFrom = from;
    }


    /**
     * Order matters: initData sets isCreator and the live room that initRecyclerView uses for the
     * adapter. initSelfView's listeners reference the adapter, header and lists that
     * initRecyclerView creates.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.gift_contributor_normal_list);
        initData();
        initTitleBar();
        initRecyclerView();
        // Only the weekly board gets the viewer's own rank panel.
        if (this.type == 2) {
            initSelfView();
        }
    }

    /**
     * Only the all-time board (type 4) shows a title bar: its sub action opens the rank privilege
     * page and its right button opens the share dialog.
     */
    private void initTitleBar() {
        if (this.type != 4) {
            return;
        }

        GlobalTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(ResourceUtils.getString(R.string.total_contributor_name));
        titleBar.setStyle(3);
        titleBar.setOnSubClick(() -> {
            openRankPrivilegePage();
        });
        titleBar.setVisibleTitleBarView(View.GONE);
        titleBar.setOnRbtnClick(() -> {
            openContributeRank();
        });
    }

    /**
     * Opens a fixed web page in the in-app web activity, then records the click with
     * ContributorTracker.
     */
    private void openRankPrivilegePage() {
        RequestParams params = new RequestParams("https://web.example/innerapp/rank-privilege/index/index.html?from=banner&inkewtype=web&inkewid=rank_privilege&inkewname=rank_privilege_201806&iksonic=1");
        WebKitParam param = new WebKitParam("", params);

        InKeWebActivity.openLink(getContext(), param);
        ContributorTracker.trackRankPrivilegeClick();
    }

    /**
     * Passes the cached board for the current type, which is null until the first page of that
     * type has loaded.
     */
    private void openContributeRank() {
        ContributorShareHelper.showShareDialog(getContext(), boardMap.get(this.type), user, contributeType, isCreator);
    }

    private void initSelfView() {
        selfContainer = findViewById(R.id.gift_contributor_new_list_self_llyt);
        selfView = new GiftContributorSelfView(getContext());

        selfContainer.addView(selfView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Finds the loaded entry whose user id matches, sets its hide field from hideRank and
        // redraws the rows, then reruns getTopThree so the header matches. The same hide value
        // goes to the viewer's own board info before the self panel is redrawn. The panel gets
        // false as its first argument here, while the first-page callback passes true.
        ContributorShareHelper.addItemListener(new GiftContributorSelfView.RankUpdateListener() {
            @Override
            public void onRankUpdated(boolean hideRank, int id) {
                if (loadedContributions.size() != 0) {
                    for (int i = 0; i < loadedContributions.size(); i++) {
                        GiftContributorModel model = loadedContributions.get(i);
                        if (model == null)
                            continue;
                        UserModel userModel = model.user;
                        if (userModel == null)
                            continue;
                        if (userModel.id == id) {
                            if (!hideRank) {
                                model.hide = 1;
                            } else {
                                model.hide = 0;
                            }
                            contributorAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    //更新datatop3
                    getTopThree(loadedContributions);
                }

                if (listModel != null && listModel.my_board_info != null) {
                    if (!hideRank) {
                        listModel.my_board_info.setHide(1);
                    } else {
                        listModel.my_board_info.setHide(0);
                    }
                }
                // Requires live.creator to be non-null, as every request does.
                selfView.setData(false, listModel, live.creator.id, isCreator);

            }
        });

        selfView.setClickListener(new GiftContributorSelfView.ContributorClickListener() {
            @Override
            public void onItemClicked(GiftContributorBoardModel board) {
                if (board == null || board.getUser() == null || loadedContributions == null || loadedContributions.size() == 0
                        || contributorAdapter == null || contributorAdapter.getData() == null) {
                    return;
                }
                // A board with rank -1 is ignored, and so is a user who is not among the loaded
                // entries.
                if (board.getRank() == -1) {
                    return;
                }
                int userId = board.getUser().id;
                int position = -1;
                // Searches every loaded entry, load-more pages and the header's top three included.
                for (int i = 0; i < loadedContributions.size(); i++) {
                    GiftContributorModel contributorModel = loadedContributions.get(i);
                    if (contributorModel == null)
                        continue;
                    UserModel userModel = contributorModel.user;
                    if (userModel == null)
                        continue;
                    if (userId == userModel.id) {
                        position = i;
                        break;
                    }
                }
                if (position == -1) {
                    return;
                }

                // The rows follow the header and leave out the top three, whose index -1 scrolls to the header.
                recyclerView.smoothScrollToPosition(contributorAdapter.getData().indexOf(loadedContributions.get(position)) + 1);
            }

            @Override
            public void onSwitchChanged(int state) {
                // Redraws the header's host hide tip, which is enabled only when the viewer is the
                // creator and the type is 4.
                if (headerAdapter == null || header == null) {
                    return;
                }
                header.updateHostHideTip(isCreator && type == 4, state);
                headerAdapter.notifyHeaderChanged();
            }
        });

        selfView.setSurferRankVisible(true);
        String source = getViewParam().soucreFrom;
        selfView.setFrom(source);
        selfView.setType(type);

        //set swithcstate to selfview
        ContributorShareHelper.addCountListener(new GiftContributorSelfView.SwitchStateHolder() {
            @Override
            public void setState(int state) {
                selfView.setHostSwitchState(state);
                if (openAllListener != null) {
                    openAllListener.onOpenAllChanged(state);
                }
            }

            @Override
            public int getState() {
                return type;
            }
        });
    }

    private void initData() {
        // Marks the first load as a refresh and creates the subscription holder before any request
        // can be made.
        refreshing = true;
        subscriptions = new CompositeSubscription();
        initLoadingView((ViewGroup) findViewById(R.id.container));
        // The live room comes from the view param data, and the subject user comes from its extras
        // under UserModel's class name.
        this.live = (LiveModel) getViewParam().data;
        if (getViewParam().extras != null) {
            user = getViewParam().extras.getParcelable(UserModel.class.getName());
        }
        // isCreator becomes true only when a logged-in user's id equals the live room creator's
        // id.
        if (UserManager.getInstance().isLogin()) {
            UserModel profile = UserManager.getInstance().getLoginUser();
            if (profile != null) {
                if (live.creator != null) {
                    userId = profile.id;
                    if (userId == live.creator.id) {
                        isCreator = true;
                    }
                }

            }
        }
    }

    /**
     * The contributor adapter is wrapped by HeaderRecyclerAdapter with the header added first, and
     * the wrapper is the adapter the list finally uses. The contributions list is given to the
     * adapter here and later only changed in place.
     */
    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.gift_contributor_normal_pulltorefresh);
        recyclerView = findViewById(R.id.gift_contributor_normal_recycleview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        contributorAdapter = new NormalContributorAdapter(getContext(), isCreator);
        headerAdapter = new HeaderRecyclerAdapter(contributorAdapter);
        recyclerView.setAdapter(contributorAdapter);
        contributions = new ArrayList<>();
        loadedContributions = new ArrayList<>();
        contributorAdapter.setData(contributions);
        header = new GiftNormalContributorHeader(getContext(), this.type);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);
        headerAdapter.addHeaderView(header);
        recyclerView.setAdapter(headerAdapter);
        hasMore = true;
        // Pull-to-refresh marks a refresh, so the full-page loading and error views apply, then
        // refetches the first page.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshing = true;
                refresh();
            }
        });

        contributorAdapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerHolder holder, int position) {
                // The position counts the header, so subtracting one gives the index in
                // contributions; the header and out-of-range indexes are ignored.
                int pos = position - 1;
                if (contributorAdapter == null || contributorAdapter.getData() == null || contributorAdapter.getData().size() == 0
                        || pos < 0 || pos >= contributorAdapter.getData().size()) {
                    return;
                }
                GiftContributorModel model = (GiftContributorModel) contributorAdapter.getData().get(pos);
                if (model == null) {
                    return;
                }
                ContributorShareHelper.openUserProfile(getContext(), model);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if ((newState == RecyclerView.SCROLL_STATE_DRAGGING) && scrollIdle) {
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling settles, more is loaded only when the last item is visible.
                    // With a header plus 17 rows (18 items), that happens when position 17 shows.
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    if (hasMore && itemCount - lastPosition == 1) {
                        //load more
                        loadMore();
                    }
                }
                // Remembers whether the list was idle, for the next state change.
                scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        requestContributors(firstPageCallback, 0, 20);
    }


    /**
     * 新榜单，header显示前三名
     *
     * @param contributions
     */
    private ArrayList<GiftContributorModel> getTopThree(ArrayList<GiftContributorModel> contributions) {
        // Returns null on null or empty input without touching the header.
        if (contributions == null || contributions.size() == 0) {
            return null;
        }

        // Takes up to the first three entries and drops nulls among them: a list of 5 yields
        // entries 0 to 2, and a list of 2 yields both. Besides returning them, it pushes them with
        // listModel to the header.
        ArrayList<GiftContributorModel> topThree = new ArrayList<>();
        for (int index = 0; index < contributions.size(); index++) {
            GiftContributorModel model = null;
            if (index == 0) {
                model = contributions.get(0);
            } else if (index == 1) {
                model = contributions.get(1);
            } else if (index == 2) {
                model = contributions.get(2);
            } else {
                break;
            }
            if (model != null) {
                topThree.add(model);
            }
        }

        if (header != null) {
            header.setData(isCreator && type == 4, listModel, topThree, this.type);
        }
        if (headerAdapter != null) {
            headerAdapter.notifyHeaderChanged();
        }
        return topThree;
    }

    /**
     * Handles first-page responses and is the base for BoardCallback. requestContributors calls
     * showLoading before every request.
     */
    private class ContributorListCallback implements HttpCallback {

        @Override
        public void onSuccess(BaseResponse response) {
            handleResponse((HttpResponse<GiftContributorListModel>) response);
        }

        /**
         * Resets hasMore before each request; the response decides whether it stays set.
         */
        protected void showLoading() {
            loadingMore = true;
            hasMore = true;
            if (refreshing) {
                loadingView.showLoading();
            }
        }

        /**
         * Error views show only during a refresh. A valid body is cached and pushed to the share
         * callback, self panel and open-all listener before the entries are checked. An empty page
         * therefore still updates them but keeps the previous rows.
         */
        public void handleResponse(HttpResponse<GiftContributorListModel> httpResponse) {
            if (httpResponse == null || httpResponse.getData() == null) {
                if (refreshing) {
                    loadingView.hide();
                    stopRefresh();
                    loadingView.showError();
                }
                loadingMore = false;
                return;
            }
            listModel = httpResponse.getData();
            if (refreshing) {
                loadingView.hide();
                stopRefresh();
            }
            if (listModel == null) {
                if (refreshing) {
                    showErrorPage();
                }
                loadingMore = false;
                return;
            }

            //cache the listModel in boardMap
            boardMap.put(type, listModel);
            if (shareCallback != null) {
                shareCallback.onShareContributor(boardMap);
            }

            if (selfView != null) {
                selfView.setData(true, listModel, live.creator.id, isCreator);
            }

            if (openAllListener != null) {
                openAllListener.onOpenAllChanged(listModel.open_all);
            }

            if (listModel.contributions == null || listModel.contributions.size() == 0) {
                loadingMore = false;
                return;
            }
            // A page shorter than the 20 requested is treated as the last one.
            if (listModel.contributions.size() < 20) {
                hasMore = false;
            }
            bindContributions(listModel);

            loadingMore = false;

        }


        /**
         * The pull indicator always stops; the error view replaces the list only during a refresh.
         */
        @Override
        public void onFail(int error, String msg) {
            loadingMore = false;
            stopRefresh();
            loadingView.hide();
            if (refreshing) {
                loadingView.showError();
            }
        }

        /**
         * The header's top three are taken first, then the rows become the page minus those
         * entries and loadedContributions becomes the full page. With 20 entries, the header shows
         * 3 and the adapter 17 rows.
         */
        protected void bindContributions(GiftContributorListModel model) {
            ArrayList<GiftContributorModel> currentList = model.contributions;
            ArrayList<GiftContributorModel> topThree = getTopThree(currentList);
            contributions.clear();
            contributions.addAll(currentList);
            loadedContributions.clear();
            if (contributions != null && topThree != null) {
                contributions.removeAll(topThree);
            }

            loadedContributions.addAll(currentList);
            contributorAdapter.setRankType(type);
            contributorAdapter.notifyDataSetChanged();
        }
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();//不管刷新出错还是正常刷新，都需要关闭刷新。防止页面出现刷新的情况
        }
    }


    /**
     * Appends a load-more page instead of replacing the list. Unlike the parent, it shows no error
     * view on failure and does not update the top three, share callback or self panel.
     */
    private class BoardCallback extends ContributorListCallback {

        @Override
        public void onSuccess(BaseResponse response) {
            //获取到数据
            handleResponse((HttpResponse<GiftContributorListModel>) response);
        }

        @Override
        public void handleResponse(HttpResponse<GiftContributorListModel> httpResponse) {
            if (httpResponse == null || httpResponse.getData() == null) {
                return;
            }
            listModel = httpResponse.getData();


            if (refreshing) {
                loadingView.hide();
                stopRefresh();
            }
            if (listModel != null) {
                if (listModel.contributions == null || listModel.contributions.size() == 0) {
                    return;
                }
                // New entries go to both the full list and the adapter rows, so the next offset
                // includes them.
                loadedContributions.addAll(listModel.contributions);
                contributorAdapter.addData(listModel.contributions);
                recyclerView.requestLayout();
                // Paging stops on a short page, or when the adapter count after appending plus
                // this page's size passes 100.
                if (listModel.contributions.size() < 20 || (contributorAdapter.getItemCount() + listModel.contributions.size()) > 100) {
                    //当contribution的数量（含前三名）达到100个时，不再能loadmore
                    hasMore = false;
                }
                loadingMore = false;
            }
        }

        @Override
        public void onFail(int error, String msg) {
            loadingMore = false;
            stopRefresh();
            loadingView.hide();
        }
    }

    private void showErrorPage() {
    }


    /**
     * 上拉加载更多
     */
    private void loadMore() {
        // Does nothing while a request is in flight or before any entries have loaded.
        if (loadingMore) {
            return;
        }
        if (loadedContributions == null || loadedContributions.size() == 0) {
            return;
        }
        // Clearing refreshing keeps page loads out of the full-page loading and error views.
        refreshing = false;
        // The offset is the count of all loaded entries, top three included, so after one full
        // page it asks from offset 20.
        requestContributors(moreCallback, loadedContributions.size(), 20);
    }

    /**
     * Each callback is a single instance reused for every request of its kind.
     */
    private BoardCallback moreCallback = new BoardCallback();
    private ContributorListCallback firstPageCallback = new ContributorListCallback();

    /**
     * Maps the type to the period name sent with the request and needs a live room with a non-null
     * creator. The subscription is kept so onDetachedFromWindow can cancel it.
     */
    private void requestContributors(ContributorListCallback callback, int offset, int count) {
        callback.showLoading();
        Subscription subscription;
        switch (type) {
            case 1: {
                subscription = ContributeListCtrl.getContributionList(callback, live.id, live.creator.id, offset, count, userId, "day").subscribe();
                break;
            }
            case 2: {
                subscription = ContributeListCtrl.getContributionList(callback, live.id, live.creator.id, offset, count, userId, "week").subscribe();
                break;
            }
            case 3: {
                //类型3本场 贡献榜（月）
                subscription = ContributeListCtrl.getContributionList(callback, live.id, live.creator.id, offset, count, userId, "month").subscribe();
                break;
            }
            case 4: {
                subscription = ContributeListCtrl.getContributionList(callback, live.id, live.creator.id, offset, count, userId, "all").subscribe();

                break;
            }
            case 5: {
                subscription = ContributeListCtrl.getContributionList(callback, live.id, live.creator.id, offset, count, userId, "charm").subscribe();
                break;
            }
            // Any type outside 1 to 5 asks for the monthly board.
            default: {
                subscription = ContributeListCtrl.getContributionList(callback, live.id, live.creator.id, offset, count, userId, "month").subscribe();
            }
        }

        subscriptions.add(subscription);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (type != 4) {
            ContributorShareHelper.clearListeners();
        } else {
            ContributorShareHelper.removeCountListener(4);
        }
    }


    /**
     * The listener receives open_all from each first-page response and host switch changes from
     * the count listener.
     */
    public void setCallBack(OpenAllListener callback) {
        this.openAllListener = callback;
    }

    public interface OpenAllListener {
        void onOpenAllChanged(int state);
    }
}
