package com.quavatro.cyvozo.business.main.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.main.notification.model.NotifyUser;
import com.quavatro.cyvozo.business.main.notification.presenter.NotifyFansPresenter;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The live-notification settings: the users I follow, each with a switch that says whether their
 * going live notifies me. The list loads page by page as it scrolls to its end; a switch that the
 * server refuses is turned back.
 */
public class NotificationActivity extends CyvoZoBaseActivity implements NotifyContract.View, OnItemSwitchListener {

    private final NotifyFansPresenter presenter = new NotifyFansPresenter();
    private NotifyFansListAdapter adapter;
    private TextView emptyView;
    /**
     * True from a loadMore() call until its page or its error arrives, so scrolling cannot ask for
     * the same page twice.
     */
    private boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        GlobalTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(ResourceUtils.getString(R.string.notification_title));
        titleBar.setOnClick(this::finish);
        emptyView = findViewById(R.id.notify_fans_empty);

        RecyclerView list = findViewById(R.id.notify_fans_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new NotifyFansListAdapter(this);
        adapter.setOnItemSwitchListener(this);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 20 rows, a last visible index of 19 meets 20 - 1, and the next page is
                // requested once.
                if (!loadingMore && presenter.hasMore()
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadingMore = true;
                    presenter.loadMore();
                }
            }
        });

        // The view is set before refresh(), so the first answer has a view to reach.
        presenter.setView(this);
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        presenter.setView(null);
        super.onDestroy();
    }

    @Override
    public void showUsers(List<NotifyUser> users) {
        // A null list shows as empty and makes the empty notice visible; the list is copied before
        // it reaches the adapter.
        adapter.setData(users == null ? new ArrayList<>() : new ArrayList<>(users));
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void appendUsers(List<NotifyUser> users) {
        // Cleared even for an empty page, so a later scroll may ask again while the presenter
        // still reports more.
        loadingMore = false;
        if (users != null && !users.isEmpty()) {
            adapter.addData(users);
        }
    }

    @Override
    public void onSwitchChanged(int pos, NotifyUser target, boolean checked) {
        if (target == null || target.getUser() == null) {
            return;
        }
        // The row shows the new state before the server answers; showSwitchResult undoes it on
        // refusal.
        target.setSwitch(checked ? 1 : 0);
        presenter.switchNotify(target.getUser().id, checked);
    }

    @Override
    public void showSwitchResult(int targetUid, boolean checked, boolean success, String message) {
        if (success) {
            return;
        }
        List<NotifyUser> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUser() != null && data.get(i).getUser().id == targetUid) {
                // Sets the opposite of the requested state on every row with that uid: a refused
                // switch-on (checked true) goes back to 0.
                data.get(i).setSwitch(checked ? 0 : 1);
                adapter.notifyItemChanged(i);
            }
        }
        ToastUtils.show(message);
    }

    @Override
    public void showError(String message) {
        // Releases the paging guard, so a later scroll can retry.
        loadingMore = false;
        ToastUtils.show(message);
    }
}
