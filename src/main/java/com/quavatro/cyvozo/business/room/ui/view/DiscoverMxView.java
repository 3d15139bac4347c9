/*
 * Lists users a page at a time from RoomDataSource; each later request sends the offset that the
 * previous page returned. Loads start when the page is shown while the list is empty, on refresh,
 * and on a downward scroll to the last row. All of them go through loadPage, which allows one
 * request at a time. showPage collects the users, stores the next offset, decides hasMore, then
 * replaces or extends the list.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.room.data.source.RoomDataSource;
import com.quavatro.cyvozo.business.room.model.MxDataRepository;
import com.quavatro.cyvozo.business.room.model.entity.MxDataModel;
import com.quavatro.cyvozo.business.room.ui.adapter.DiscoverMxAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The room's "discover new users" page: the new users of the square, page by page from the
 * server's offset, loaded when the page is first shown and further as the list reaches its end.
 */
public class DiscoverMxView extends CyvoZoBaseView {
    private final RoomDataSource source = new MxDataRepository();
    private RecyclerView recyclerView;
    private TextView emptyText;
    private DiscoverMxAdapter adapter;
    private Subscription request;
    /**
     * Where the next page starts. It stays empty until a page arrives, and first loads never send
     * it.
     */
    private String offset = "";
    private boolean hasMore = true;
    private boolean shown;

    public DiscoverMxView(Context context) {
        super(context);
        setContentView(R.layout.view_discover_mx);
        recyclerView = findViewById(R.id.rv_discover_mx);
        emptyText = findViewById(R.id.tv_discover_mx_empty);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiscoverMxAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a downward scroll that shows the last row asks for more, e.g. 20 rows with
                // row 19 visible; loadPage drops the call while a request runs or no pages remain.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage(false);
                }
            }
        });
    }

    /** The page became the one shown: its first page is asked for when it has none yet. */
    public void onPageShown() {
        shown = true;
        // A list that is already loaded is kept when the page is shown again.
        if (adapter.getItemCount() == 0) {
            loadPage(true);
        }
    }

    /** Shown by its host (the room's discover dialog shows its pages when it opens). */
    @Override
    public void onShow() {
        onPageShown();
    }

    public void onPageHidden() {
        shown = false;
    }

    /** Back to the top of the list, as when the page is left. */
    public void resetState() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void refresh() {
        loadPage(true);
    }

    public void setInnerOnTouchListener(View.OnTouchListener listener) {
        recyclerView.setOnTouchListener(listener);
    }

    private void loadPage(final boolean first) {
        // A refresh or scroll load that arrives while another request is running is dropped, not
        // queued.
        if (request != null && !request.isUnsubscribed()) {
            return;
        }
        if (!first && !hasMore) {
            return;
        }
        // Results come back on the main thread because showPage changes views; an error is shown
        // as a page without data.
        request = source.fetchData(first ? "" : offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> showPage(data, first), error -> showPage(null, first));
    }

    @SuppressWarnings("unchecked")
    private void showPage(MxDataModel.Data data, boolean first) {
        List<UserModel> users = new ArrayList<>();
        if (data != null && data.data != null) {
            for (MxDataModel.MxInfo info : data.data) {
                if (info != null && info.user != null) {
                    users.add(info.user);
                }
            }
            offset = data.offset;
        }
        // Paging goes on only after a non-empty page with a non-empty offset, e.g. 3 users with
        // offset "abc". An error (data null) leaves offset as it was but stops scroll loads until
        // a first load.
        hasMore = data != null && !users.isEmpty() && offset != null && !offset.isEmpty();
        if (first) {
            adapter.setData(users);
        } else {
            adapter.addData(users);
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending result so showPage never touches a detached view; setting null lets
        // a later loadPage start again.
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
        super.onDetachedFromWindow();
    }
}
