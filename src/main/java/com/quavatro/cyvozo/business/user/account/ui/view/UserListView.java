/*
 * Pages a relation list into a RecyclerView through UserRelationshipPresenter. initView maps the
 * view type to a relation name, sets the title and the scroll listener, and asks for the first
 * page. setData replaces the list and shows the empty or failure text, while onDataLoaded appends
 * later pages. The loading flag lets only one request run at a time, and total, taken from the
 * first page, caps how far loadMore goes.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.UserRelationshipContract;
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity;
import com.quavatro.cyvozo.business.user.account.presenter.UserRelationshipPresenter;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;

import java.util.ArrayList;

/**
 * The list of one user's fans, follows or friends. Its ViewParam carries the list type in
 * {@code type} ("type_fans", "type_follows", or the relation tab names "fans_type", "follow_type",
 * "friend_type") and the user id in {@code data}. The first page loads when the page is created;
 * scrolling to the end loads the next one until the server's total is reached.
 */
public class UserListView extends CyvoZoBaseView implements UserRelationshipContract.RelationshipView {

    /**
     * Rows asked for with each request.
     */
    private static final int PAGE_SIZE = 30;

    private final ArrayList<UserRelationshipEntity.User> users = new ArrayList<>();
    private final UserAdapter adapter = new UserAdapter();
    private UserRelationshipPresenter presenter;

    private TextView emptyView;
    private String relationType;
    private int userId;
    /**
     * Stays -1 until a first page arrives, so the check in loadMore (0 >= -1) blocks paging before
     * then.
     */
    private int total = -1;
    /**
     * True while a request is out; it is set before each presenter call and cleared in setData and
     * in onDataLoaded.
     */
    private boolean loading;

    public UserListView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.user_list_view);
        relationType = relationType(viewParam == null ? null : viewParam.type);
        // When present, viewParam.data must print as a decimal integer, because parseInt throws
        // otherwise; with no param or no data the id is 0.
        userId = viewParam == null || viewParam.data == null ? 0 : Integer.parseInt(viewParam.data.toString());

        GlobalTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(ResourceUtils.getString(titleOf(relationType)));
        titleBar.setOnClick(() -> {
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).finish();
            }
        });
        emptyView = findViewById(R.id.user_list_empty);
        RecyclerView list = findViewById(R.id.user_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Fires only when scrolling stops and the list cannot move further down, that is,
                // when its end is on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });

        presenter = new UserRelationshipPresenter(this);
        loading = true;
        // Passes 0 where loadMore passes the number of users already held; loading is set first so
        // that reaching the end before the answer does not send a second request.
        presenter.refresh(0, relationType, 0, PAGE_SIZE, userId);
    }

    private void loadMore() {
        // Stops while a request is out or once the held users reach total, for example total 45
        // after pages of 30 and 15.
        if (loading || users.size() >= total) {
            return;
        }
        loading = true;
        presenter.loadMore(0, relationType, users.size(), PAGE_SIZE, userId);
    }

    /** The first page (null when the request failed). */
    @Override
    public void setData(UserRelationshipEntity data) {
        loading = false;
        users.clear();
        if (data != null && data.users != null) {
            users.addAll(data.users);
            // total comes only from a first page that has users; a failed page leaves it as it
            // was.
            total = data.total;
        }
        adapter.notifyDataSetChanged();
        if (users.isEmpty()) {
            // A null answer shows the failure text, and an empty one shows the tip for this list
            // type.
            emptyView.setText(data == null ? R.string.user_list_failed : emptyTipOf(relationType));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** A further page. */
    @Override
    public void onDataLoaded(UserRelationshipEntity data) {
        loading = false;
        // An empty further page marks the end: total becomes the count held, so loadMore asks for
        // nothing more even if the server's total was larger.
        if (data.users != null && !data.users.isEmpty()) {
            int start = users.size();
            users.addAll(data.users);
            adapter.notifyItemRangeInserted(start, data.users.size());
        } else {
            total = users.size();
        }
    }

    @Override
    public void release() {
        if (presenter != null) {
            presenter.loadFirstPage();
        }
    }

    /** The list type as the relation request names it. */
    private static String relationType(String type) {
        // Maps the two view types to relation names; null means friends, and any other text passes
        // through, so "follow_type" stays "follow_type".
        if ("type_fans".equals(type)) {
            return "fans_type";
        }
        if ("type_follows".equals(type)) {
            return "follow_type";
        }
        return type == null ? "friend_type" : type;
    }

    /**
     * Any relation other than fans or follows gets the friends title; emptyTipOf follows the same
     * rule.
     */
    private static int titleOf(String relationType) {
        if ("fans_type".equals(relationType)) {
            return R.string.user_list_fans;
        }
        if ("follow_type".equals(relationType)) {
            return R.string.user_list_follows;
        }
        return R.string.user_list_friends;
    }

    private static int emptyTipOf(String relationType) {
        if ("fans_type".equals(relationType)) {
            return R.string.user_list_no_fans;
        }
        if ("follow_type".equals(relationType)) {
            return R.string.user_list_no_follows;
        }
        return R.string.user_list_no_friends;
    }

    private class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so its layout params are set by hand to fill
            // the width.
            View row = View.inflate(parent.getContext(), R.layout.user_list_item, null);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A row with no user shows an empty name; a relation of "mutual" or "following" picks
            // its label, and anything else gets the no-relation label.
            UserRelationshipEntity.User item = users.get(position);
            ((TextView) holder.itemView.findViewById(R.id.user_list_name)).setText(item.user == null ? "" : item.user.nick);
            ((TextView) holder.itemView.findViewById(R.id.user_list_action)).setText(
                    "mutual".equals(item.relation) ? R.string.relation_mutual
                            : "following".equals(item.relation) ? R.string.relation_following : R.string.relation_none);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }
}
