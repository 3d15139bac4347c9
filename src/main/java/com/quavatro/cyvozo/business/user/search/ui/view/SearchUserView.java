package com.quavatro.cyvozo.business.user.search.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.search.presenter.UserSearchPresenter;
import com.quavatro.cyvozo.business.user.search.ui.adapter.SearchResultAdapter;
import com.quavatro.cyvozo.business.user.search.ui.callback.SearchFragmentCallback;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.util.ArrayList;

/**
 * One page of the search tabs: the users (or, when its ViewParam's "room" extra is the room tab
 * title, the rooms) that match the keyword. The page searches when it loads its data and again
 * whenever the tab host hands it new search parameters; scrolling to the end loads the next page.
 * The rows are SearchResultAdapter's (users, rooms and the rest, with their clicks).
 */
public class SearchUserView extends BaseTabView implements SearchFragmentCallback {

    private final ArrayList<RecycleViewItem> items = new ArrayList<>();
    private final UserSearchPresenter presenter = new UserSearchPresenter();
    private SearchResultAdapter adapter;

    private RecyclerView list;
    private TextView emptyView;

    private String fromPage;
    private String keyword;
    private boolean roomTab;
    private boolean hasMore = true;

    public SearchUserView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.search_user_view);
        list = findViewById(R.id.search_user_list);
        emptyView = findViewById(R.id.search_user_empty);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        Bundle extras = viewParam == null ? null : viewParam.extras;
        if (extras != null) {
            fromPage = extras.getString("from");
            keyword = extras.getString("keyword");
            roomTab = TextUtils.equals(extras.getString("room"), ResourceUtils.getString(R.string.search_by_room_title));
        }
        adapter = new SearchResultAdapter(getContext(), fromPage);
        adapter.setData(items);
        list.setAdapter(adapter);
        presenter.bind(this, items, fromPage);
    }

    /** New search parameters from the tab host: searches again when the keyword changed. */
    public void setSearchParams(String fromPage, String keyword) {
        this.fromPage = fromPage;
        if (!TextUtils.equals(this.keyword, keyword) || items.isEmpty()) {
            this.keyword = keyword;
            search();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        search();
    }

    private void search() {
        if (list == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        hasMore = true;
        if (roomTab) {
            presenter.searchStars(keyword);
        } else {
            presenter.searchUsers(keyword);
        }
    }

    private void loadMore() {
        if (TextUtils.isEmpty(keyword) || items.isEmpty()) {
            return;
        }
        if (roomTab) {
            presenter.loadMoreStars(keyword);
        } else {
            presenter.loadMoreUsers(keyword);
        }
    }

    private void showResults() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // The presenter's answers: new results are in items; the others leave the list as it was.

    @Override
    public void onClearHistory() {
        showResults();
    }

    @Override
    public void onSearchCancel() {
        items.clear();
        showResults();
    }

    @Override
    public void setEditMode(boolean isEditing) {
        hasMore = isEditing;
    }

    @Override
    public void onSearchStart() {
        showResults();
    }

    @Override
    public void onResultsShown() {
        showResults();
    }

    @Override
    public void onFocusGained() {
    }

    @Override
    public void onPageReset() {
    }
}
