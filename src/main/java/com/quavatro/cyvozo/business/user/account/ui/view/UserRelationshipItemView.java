/*
 * Shows one relationship list in a RecyclerView and loads it in pages of 30 through a
 * UserRelationshipPresenter. initView sets visibility and the search hint from the type string,
 * then asks for the first page. setData takes that first page and replaces the list. onDataLoaded
 * appends each later page, which is requested when scrolling comes to rest on the last row. The
 * hasMore and loading flags, shared by the scroll listener and both callbacks, decide whether
 * another request may go out. Tapping a row follows that user and posts the entry on EventBus, and
 * updateUser inserts an entry at the top.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.user.account.relationship.UserRelationshipAdapter;
import com.quavatro.cyvozo.business.user.account.UserRelationshipContract;
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.presenter.UserRelationshipPresenter;
import com.quavatro.cyvozo.common.widget.InkeLoadingView;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserRelationshipItemView extends CyvoZoBaseView implements View.OnClickListener, UserRelationshipAdapter
        .OnItemClickListener,
        UserRelationshipContract.RelationshipView {
    /**
     * Only "friend_type", "follow_type" and "fans_type" get special handling. Any other value
     * falls through to the defaults, including the null left by the first two constructors.
     */
    private String type;
    private RelativeLayout searchContainer;
    private Button tipButton;
    private LinearLayout searchButton;
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView emptyText;
    private UserRelationshipAdapter adapter;
    private InkeLoadingView loadingView;
    /**
     * The first-page list handed over in setData; its size is the offset sent with the next-page
     * request.
     */
    private ArrayList<UserRelationshipEntity.User> users;
    private UserRelationshipContract.RelationshipPresenter presenter;
    private ImageView addIcon;
    private TextView addText;
    /**
     * hasMore is true only after a full page of 30 has arrived. loading is set just before
     * loadMore and cleared by either result callback or by detaching, so at most one next-page
     * request is pending.
     */
    private boolean hasMore;
    private boolean loading;
    private TextView searchText;

    public UserRelationshipItemView(Context context) {
        super(context);
        initView();
    }

    public UserRelationshipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * type is assigned before initView so the visibility rules, the search hint, the adapter type
     * and the first request all see it.
     */
    public UserRelationshipItemView(Context context, String type) {
        super(context);
        this.type = type;
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.view_relationship_item);
        tipButton = findViewById(R.id.btn_tip);
        // The tip button shows only on the fans page, where the search bar is hidden; every other
        // type gets the search bar and no tip.
        if (TextUtils.equals("fans_type", type)) {
            tipButton.setVisibility(VISIBLE);
        } else {
            tipButton.setVisibility(GONE);
        }

        searchContainer = findViewById(R.id.search_container);
        if (TextUtils.equals("fans_type", type)) {
            searchContainer.setVisibility(GONE);
        } else {
            searchContainer.setVisibility(VISIBLE);
        }

        searchButton = findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
        addIcon = findViewById(R.id.iv_add);
        addIcon.setOnClickListener(this);
        addText = findViewById(R.id.tv_add);
        addText.setOnClickListener(this);
        searchText = findViewById(R.id.tv_search);
        // Only friends and follows get a search hint here; other types leave the hint untouched.
        if (TextUtils.equals("friend_type", type)) {
            searchText.setText("搜索好友");
        } else if (TextUtils.equals("follow_type", type)) {
            searchText.setText("搜索关注的人");
        }

        loadingView = findViewById(R.id.inke_loading);
        loadingView.setVisibility(GONE);
        emptyView = findViewById(R.id.list_emptyview);
        emptyView.setOnClickListener(this);
        emptyText = findViewById(R.id.tv_empty);
        recyclerView = findViewById(com.galleza.ssvoice.R.id.list);
        recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the list has settled on its last item
                final boolean releasePullRefresh = newState == RecyclerView.SCROLL_STATE_IDLE
                        && (recyclerView.getAdapter() != null && ((LinearLayoutManager) recyclerView
                        .getLayoutManager()).findLastVisibleItemPosition()
                        == recyclerView.getAdapter().getItemCount() - 1);

                // Returns while a request is pending, after a short last page, or before the first
                // page has filled the adapter, so each stop at the bottom sends at most one
                // loadMore.
                if (!releasePullRefresh || !hasMore || loading || adapter == null || CollectionUtils.isEmpty
                        (adapter.getData())) {
                    return;
                }

                // Setting loading before the call keeps further idle events from sending
                // duplicates. For example, with 30 users shown and position 29 visible, the
                // request asks for offset 30 and size 30.
                loading = true;
                presenter.loadMore(UserManager.getInstance().getUid(), type, users.size(), 30, UserManager
                        .getInstance().getUid());
            }
        });
        // The presenter exists only once initView has run, and reload and the empty-view tap
        // depend on it. The first request asks for offset 0 and 30 entries, with the current uid
        // in both id positions.
        presenter = new UserRelationshipPresenter(this);
        presenter.refresh(UserManager.getInstance().getUid(), type, 0, 30, UserManager.getInstance().getUid());
    }

    @Override
    protected void onDetachedFromWindow() {
        if (presenter != null) {
            // loading is cleared after the presenter is sent back to its first page, so a request
            // cut off by detaching cannot leave paging blocked on reattach.
            presenter.loadFirstPage();
            loading = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Re-requests the first page; the result goes through setData, which replaces the whole list.
     */
    public void reload() {
        presenter.refresh(UserManager.getInstance().getUid(), type, 0, 30, UserManager.getInstance().getUid());
    }

    @Override
    public void onClick(View v) {
        // The search bar opens the follow screen, the add icon and add text open user search
        // tagged "ucfollow", and the empty view retries the first page.
        switch (v.getId()) {
            case R.id.search_btn:
                DMGT.gotoFollowActivityWithType(getContext(), "", false, 2);
                break;
            case R.id.iv_add:
            case R.id.tv_add:
                DMGT.gotoSearchWithFrom(getContext(), "", "ucfollow");
                break;
            case R.id.list_emptyview:
                //刷新
                presenter.refresh(UserManager.getInstance().getUid(), type, 0, 30, UserManager
                        .getInstance().getUid());
                break;
            default:
                break;
        }
    }

    @Override
    public void setData(UserRelationshipEntity data) {
        loadingView.hideLoading();
        loading = false;
        hasMore = false;
        if (data == null) {
            if (adapter != null) {
                adapter.clear();
            }
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.network_no_avaliable_fresh);
            return;
        }
        if (CollectionUtils.isEmpty(data.users)) {
            if (adapter != null) {
                adapter.clear();
            }
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(getEmptyText());
            return;
        }
        emptyView.setVisibility(View.GONE);

        // A full page means more may follow: 30 users set hasMore, while 12 leave it false, so
        // scrolling sends no further request.
        if (data.users.size() >= 30) {
            hasMore = true;
        }
        // The adapter is created on the first non-empty result, and its data is then replaced as a
        // whole.
        initAdapter();
        users = data.users;
        adapter.setData(users);
        adapter.notifyDataSetChanged();
    }

    private String getEmptyText() {
        String text = "";
        // Switching on a null String would throw, so null maps to "" and, like any unknown type,
        // yields an empty message.
        switch (type == null ? "" : type) {
            case "friend_type":
                text = "暂无好友";
                break;
            case "follow_type":
                text = "暂无关注";
                break;
            case "fans_type":
                text = "暂无粉丝";
                break;
            default:
                break;
        }
        return text;
    }

    @Override
    public void onDataLoaded(UserRelationshipEntity data) {
        loading = false;
        if (CollectionUtils.isEmpty(data.users)) {
            hasMore = false;
            return;
        }
        if (data.users.size() < 30) {
            hasMore = false;
        }

        adapter.addData(data.users);
    }

    public void initAdapter() {
        // Runs once. The adapter starts with an empty list and stable ids, and this view becomes
        // its item-click listener.
        if (adapter == null) {
            adapter = new UserRelationshipAdapter(getContext(), type);
            adapter.setHasStableIds(true);
            adapter.setData(new ArrayList<UserRelationshipEntity.User>());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(final UserRelationshipEntity.User user, final int position) {

        // Ignores taps whose position lies outside the adapter's current data.
        if (adapter == null || position < 0 || position >= adapter.getData().size()) {
            return;
        }
        // Redraws the tapped row, then follows the user, logs the follow and posts the entry on
        // EventBus. UserRelationshipView receives that entry and inserts it at the top of the
        // friend and follow lists.
        adapter.notifyItemChanged(position);
        //关注
        UserInfoCtrl.followUser(user.user);
        LegacyTrackers.sendFollowAction(user.user.id, "user_relationship",
                String.valueOf(1), " ", " ", " ", "");
        EventBus.getDefault().post(user);
    }

    public void updateUser(UserRelationshipEntity.User user) {
        // Null entries are ignored. Otherwise the empty view is hidden and the adapter created if
        // needed, so the insert at position 0 has a target even before any page has arrived.
        if (user == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        if (adapter == null) {
            initAdapter();
        }

        adapter.insertUser(user, 0);

    }

    public void applyBottomPadding() {
        if (recyclerView != null) {
            // Pads the list bottom by the home bottom bar height; with clipToPadding off, rows
            // scroll through that padding instead of being cut at it.
            recyclerView.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen
                    .inke_home_bottom_height));
            recyclerView.setClipToPadding(false);
        }
    }
}
