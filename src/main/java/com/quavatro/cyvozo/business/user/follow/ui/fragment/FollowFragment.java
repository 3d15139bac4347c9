/*
 * Shows a vertical, paged list of items that a FollowModel fills, with an EmptyView for the
 * loading, empty and error states. The model constructor creates the item list and attaches the
 * fragment to the model, and that same list later backs the adapter and the LoadMoreHelper. The
 * model then drives the screen through the FollowView and LoadMoreView callbacks: it reports fresh
 * data through refreshList, paging state through setHasMore, and status through the show and hide
 * methods. Scrolling near the end makes the helper call onLoadMore, which asks the model for the
 * next page. When the fragment is destroyed, it releases the model.
 */
package com.quavatro.cyvozo.business.user.follow.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.helper.LoadMoreHelper;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.ui.recycleview.other.LoadMoreView;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.follow.model.FollowModel;
import com.quavatro.cyvozo.business.user.follow.ui.adapter.FollowAdapter;
import com.quavatro.cyvozo.business.user.follow.ui.view.FollowView;
import com.quavatro.cyvozo.common.widget.base.EmptyCallback;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.mechanism.EmptyView;

import java.util.ArrayList;

public class FollowFragment extends CyvoZoBaseFragment implements LoadMoreView, FollowView {
    private static final String TAG = FollowFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private FollowAdapter adapter;
    private View rootView;
    private int type;
    private boolean saveSearchHistory;
    private ArrayList<RecycleViewItem> items = null;
    private LoadMoreHelper loadMoreHelper;

    private FollowModel presenter;

    public FollowFragment(){}

    /**
     * Only this constructor wires a model. The list passed to attach is the same instance later
     * given to LoadMoreHelper and the adapter, so items the model adds show up on the next
     * refreshList without any copying.
     */
    public FollowFragment(FollowModel model) {
        this();
        if (model != null) {
            presenter = model;
            items = new ArrayList<>();
            presenter.attach(this, items);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_layout, container, false);

        // This must run before initViews, because the adapter is built from type and
        // saveSearchHistory. Without arguments, these keep their defaults of 0 and false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            saveSearchHistory = bundle.getBoolean("save_search_history");
        }
        initViews();
        return rootView;
    }

    
    private void initViews() {
        ViewGroup containerView = rootView.findViewById(R.id.container);
        initEmptyView(containerView);

        this.recyclerView = rootView.findViewById(com.galleza.ssvoice.R.id.recyclerView);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        this.adapter = new FollowAdapter(getActivity(), type, saveSearchHistory);
        // The helper shares both the item list and the adapter. It calls back into this fragment's
        // onLoadMore when the user scrolls toward the end.
        loadMoreHelper = LoadMoreHelper.create(ResourceUtils.getContext(), recyclerView, this, items, adapter);
        loadMoreHelper.setLoadMoreEnabled(true);
    }

    private void initEmptyView(ViewGroup container) {
        emptyView = new EmptyView(container.getContext(), container, new EmptyCallback() {

            @Override
            public void onRetry() {
                // Retry is not handled on this page.
            }
        });
    }

    @Override
    public void refreshList() {
        // The adapter is attached only on the first refresh, so the RecyclerView has no adapter
        // until the model first reports data. Later refreshes just redraw the shared list.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
            adapter.setData(items);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Clears the helper's in-progress state so that a later scroll can trigger the next page
        // load.
        loadMoreHelper.loadFinished();
    }

    @Override
    public void showLoading() {
        emptyView.showLoading();
    }

    @Override
    public void showEmpty() {
        emptyView.showEmpty(R.drawable.empty_no_data, ResourceUtils.getString(R.string.userhome_search_user_noresult));
    }

    @Override
    public void hideEmpty() {
        emptyView.hide();
    }

    @Override
    public void showError() {
        emptyView.showError();
    }

    /**
     * The current and total counts are ignored, because the model keeps track of which page to
     * fetch next.
     */
    @Override
    public void onLoadMore(int current, int total) {
        presenter.loadMore();
    }

    /**
     * This throws if it is called before onCreateView has built the helper. True shows the
     * load-more footer, and false shows the end-of-list footer.
     */
    @Override
    public void setHasMore(boolean more) {
        if (loadMoreHelper == null) {
            throw new NullPointerException("LoadMore 未初始化");
        }

        if (more) {
            loadMoreHelper.showLoadMore();
        } else {
            loadMoreHelper.showNoMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The model is null when the no-argument constructor was used.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
