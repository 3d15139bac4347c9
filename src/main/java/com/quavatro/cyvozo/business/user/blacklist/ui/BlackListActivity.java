/*
 * Shows the signed-in user's block list page by page and lets each row unblock its user. load asks
 * BlackManager for PAGE_SIZE users starting at the current list size. onPage appends the page,
 * records the server total and updates the empty tip. The scroll listener calls load again at the
 * end of the list while fewer users than total are held. Every subscription goes into one
 * CompositeSubscription that onDestroy clears.
 */
package com.quavatro.cyvozo.business.user.blacklist.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackListModel;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The users the signed-in user blocked; each row takes its user off the block list. The list is
 * paged: scrolling to the end loads the next page until the server's total is reached.
 */
public class BlackListActivity extends CyvoZoBaseActivity {

    private static final int PAGE_SIZE = 30;

    private final ArrayList<UserModel> users = new ArrayList<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final UserAdapter adapter = new UserAdapter();
    private TextView emptyView;
    /**
     * Stays -1 until the first page arrives, so the scroll listener cannot page on before the
     * total is known, because users.size() < -1 is never true.
     */
    private int total = -1;
    /**
     * Set while a page request runs, so repeated scroll events do not fetch the same offset twice.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list_view);
        GlobalTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(ResourceUtils.getString(R.string.black_list));
        titleBar.setOnClick(this::finish);
        emptyView = findViewById(R.id.user_list_empty);
        RecyclerView list = findViewById(R.id.user_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Pages on only when scrolling has stopped with no room below. Example with total
                // 45: the first load brings 30, and scrolling to the end loads from offset 30 and
                // gets 15. After that 45 < 45 fails, so paging stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && users.size() < total) {
                    load();
                }
            }
        });
        load();
    }

    private void load() {
        if (loading) {
            return;
        }
        loading = true;
        // The offset is the number of users already held, so each page continues where the list
        // ends. An error is passed to onPage(null) and handled like a failed reply.
        Subscription s = BlackManager.getInstance().requestBlackList(users.size(), PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPage, e -> onPage(null));
        subscriptions.add(s);
    }

    private void onPage(HttpResponse<BlackListModel> response) {
        // Cleared on success and failure alike, so a failed page can be retried by the next scroll
        // to the end.
        loading = false;
        BlackListModel page = response != null && response.isSuccess() ? response.getData() : null;
        if (page != null) {
            total = page.total;
            if (page.users != null) {
                users.addAll(page.users);
            }
            adapter.notifyDataSetChanged();
        }
        // The tip only shows when no user is held, so a failed later page leaves the loaded rows
        // on screen without the failure text.
        showEmptyTip(page == null ? R.string.user_list_failed : R.string.black_list_empty);
    }

    private void showEmptyTip(int tip) {
        emptyView.setText(tip);
        emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Takes the user off the block list; the row goes once the server agrees. */
    private void unblock(UserModel user) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(user.id);
        Subscription s = BlackManager.getInstance().removeFromBlackList(ids, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // users.remove returns false when the row is already gone, for example after a
                    // second tap on the same row, so total is not lowered twice.
                    if (response != null && response.isSuccess() && users.remove(user)) {
                        // Lowers total along with the list, so the users.size() < total paging
                        // test compares like with like.
                        total--;
                        adapter.notifyDataSetChanged();
                        showEmptyTip(R.string.black_list_empty);
                    }
                }, e -> { });
        subscriptions.add(s);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes pending requests so that no reply reaches onPage or the adapter after the
        // screen is destroyed.
        subscriptions.clear();
        super.onDestroy();
    }

    private class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = View.inflate(parent.getContext(), R.layout.user_list_item, null);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UserModel user = users.get(position);
            ((TextView) holder.itemView.findViewById(R.id.user_list_name)).setText(user.nick);
            TextView action = holder.itemView.findViewById(R.id.user_list_action);
            action.setText(R.string.black_list_unblock);
            // The listener captures this row's user, and a recycled row gets a new listener for
            // its new user on the next bind.
            action.setOnClickListener(v -> unblock(user));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }
}
