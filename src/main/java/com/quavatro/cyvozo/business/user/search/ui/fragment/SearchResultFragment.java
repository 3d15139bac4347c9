/*
 * Lists the user-search results for a keyword vertically, with paging through LoadMoreHelper.
 * onCreate reads "from" and "keyword" from the arguments, creates dataList and binds
 * UserSearchPresenter to it. onViewCreated starts the search and onLoadMore asks for the next
 * page. The presenter reports back through the SearchFragmentCallback methods: onClearHistory
 * attaches or refreshes the adapter, tracks the results and tells the helper the data arrived, and
 * the other callbacks switch stateView.
 */
package com.quavatro.cyvozo.business.user.search.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.LoadMoreHelper;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.ui.recycleview.other.LoadMoreView;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.search.track.SearchTracker;
import com.quavatro.cyvozo.business.user.search.presenter.UserSearchPresenter;
import com.quavatro.cyvozo.business.user.search.ui.callback.SearchFragmentCallback;
import com.quavatro.cyvozo.business.user.search.ui.adapter.SearchResultAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.EmptyCallback;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.mechanism.EmptyView;

import java.util.ArrayList;

public class SearchResultFragment extends CyvoZoBaseFragment implements LoadMoreView, SearchFragmentCallback, SearchResultAdapter.OnUserClickListener {
    private static final String TAG = SearchResultFragment.class.getSimpleName();

    protected EmptyView stateView;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Read from the arguments in onCreate; it stays null when there are no arguments, and the same
     * value is sent on every search and load-more call.
     */
    private String keyword;
    private SearchResultAdapter adapter;
    private LoadMoreHelper loadMoreHelper;
    private String from;

    /**
     * Shared with the presenter, the adapter and the load-more helper, so whatever the presenter
     * adds is what gets shown and paged.
     */
    private ArrayList<RecycleViewItem> dataList = null;
    private UserSearchPresenter presenter = new UserSearchPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments it returns before dataList is created or the presenter is bound, so
        // the list stays null and no results can be delivered.
        if (args == null) {
            return;
        }

        from = args.getString("from");
        dataList = new ArrayList<>();
        presenter.bind(this, dataList, this.from);
        keyword = args.getString("keyword");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_layout, container, false);

        initViews();

        return rootView;
    }

    private void initViews() {
        ViewGroup container = rootView.findViewById(R.id.container);
        initStateView(container);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = rootView.findViewById(com.galleza.ssvoice.R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchResultAdapter(getActivity(), this.from);
        adapter.setOnItemClickListener(this);
        // Needs both dataList and adapter to exist already; onClearHistory and setEditMode rely
        // on this helper.
        loadMoreHelper = LoadMoreHelper.create(ResourceUtils.getContext(), recyclerView, this, dataList, adapter);
        loadMoreHelper.setEnabled(true);
    }

    protected void initStateView(ViewGroup container) {
        // Retry has no action here; the state view only shows it.
        stateView = new EmptyView(container.getContext(), container, new EmptyCallback() {
            @Override
            public void onRetry() {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so stateView, the adapter and the helper all exist before the
        // presenter reports results.
        presenter.searchUsers(keyword);
    }

    @Override
    public void onLoadMore(int currentPageIndex, int limitCount) {
        // The page index and limit from the helper are not used; only the keyword goes to the
        // presenter.
        presenter.loadMoreUsers(keyword);
    }

    @Override
    public void setEditMode(boolean editMode) {
        // Called before initViews creates the helper, this fails with a NullPointerException
        // carrying its own message rather than a bare one.
        if (loadMoreHelper == null) {
            throw new NullPointerException("LoadMore 未初始化");
        }

        if (editMode) {
            loadMoreHelper.showLoadMore();
        } else {
            loadMoreHelper.hideLoadMore();
        }
    }

    @Override
    public void onFocusGained() {
        stateView.hide();
    }

    @Override
    public void onSearchStart() {
        // Refreshes the list first and then shows the content.
        onClearHistory();
        stateView.showContent();
    }

    @Override
    public void onSearchCancel() {
        // Empty state with the no-data search image and message.
        stateView.showEmpty(R.drawable.empty_no_data_search, ResourceUtils.getString(R.string.search_result_no_data));
    }

    @Override
    public void onResultsShown() {
        stateView.showContent();
    }


    @Override
    public void onPageReset() {
        stateView.hide();
    }

    @Override
    public void onUserClick(UserModel userModel) {
    }

    @Override
    public void onClearHistory() {
        // Same pattern as the search page: set the data and attach the adapter once, then only
        // notify it.
        if (recyclerView.getAdapter() == null) {
            adapter.setData(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The whole current list is tracked on every call, including load-more rounds.
        SearchTracker.trackSearchResults(dataList);

        // Tells the helper that this round of data has arrived.
        loadMoreHelper.onDataLoaded();
    }

}
