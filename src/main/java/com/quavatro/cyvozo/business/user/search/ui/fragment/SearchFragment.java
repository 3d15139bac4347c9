/*
 * Shows the search page in a two-column grid that SearchResultPresenter fills through the shared
 * dataList and drives through the SearchHistoryCallback methods. onCreate binds the presenter to
 * the list before any view exists. onCreateView builds the grid, the state view and the long-press
 * overlay, and each onResume asks the presenter to load. The callbacks attach the adapter on the
 * first data and only notify it after that, while stateView switches between loading, content,
 * hidden and retry. A long press lays a DisLikeLayerView over the pressed item's container, and
 * dragging, pausing or the next long press removes it.
 */
package com.quavatro.cyvozo.business.user.search.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.main.recommend.view.DisLikeLayerView;
import com.quavatro.cyvozo.business.user.search.presenter.SearchResultPresenter;
import com.quavatro.cyvozo.business.user.search.ui.callback.SearchHistoryCallback;
import com.quavatro.cyvozo.business.user.search.ui.adapter.SearchAdapter;
import com.quavatro.cyvozo.common.widget.base.EmptyCallback;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.mechanism.EmptyView;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;

import java.util.ArrayList;

public class SearchFragment extends CyvoZoBaseFragment implements DisLikeLayerView.OnCardItemNeedChangeListener, SearchHistoryCallback, SearchAdapter.OnItemLongClickListener {
    private static final String TAG = SearchFragment.class.getSimpleName();
    private View rootView;
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    /**
     * Stays true only until the first onResume, so loadSearchPage gets true as its first argument
     * exactly once and false on every later resume.
     */
    private boolean isFirstLoad = true;
    private DisLikeLayerView disLikeView;
    /**
     * Created in onCreate and handed both to the presenter and, in onHistoryChanged, to the
     * adapter, so all three see the same items; onItemLongClick indexes into it with adapter
     * positions.
     */
    private ArrayList<RecycleViewItem> dataList = null;
    private SearchResultPresenter presenter = new SearchResultPresenter();

    /**
     * Created by initStateView during onCreateView, so it is null before the view exists.
     */
    protected EmptyView stateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = new ArrayList<>();
        // The bind must come before onResume starts a load, because the presenter writes results
        // into this list and reports back to this fragment.
        presenter.bind(this, dataList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_layout, container, false);

        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            presenter.loadSearchPage(true, true);
            isFirstLoad = false;
        } else {
            presenter.loadSearchPage(false, true);
        }
    }

    private void initViews() {
        ViewGroup container = rootView.findViewById(R.id.container);
        initStateView(container);
        // Two columns per row; getSpanSize decides whether an item takes one column or both.
        SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return SearchFragment.this.getSpanSize(position);
            }
        });
        recyclerView = rootView.findViewById(com.galleza.ssvoice.R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()));
        adapter = new SearchAdapter(getActivity());
        // The listener returns false so the RecyclerView still gets the gesture; each touch only
        // resets the history UI, and only when the list is scrolled to the top.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                SearchFragment.this.resetAdapterAtTop();
                return false;
            }
        });
        adapter.setOnItemLongClickListener(this);
        disLikeView = new DisLikeLayerView(getContext());
        disLikeView.setOnCardItemNeedChangeListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the overlay as soon as a drag starts, so it does not stay over a card that
                // is scrolling away.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideDisLikeView();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Adds spacing around items: 3dp converted to pixels, on the left and right and doubled at the
     * bottom. At a density of 2 that is 6px on each side and 12px below. View types 2 and 5 get no
     * offsets.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration{
        private int spacing;
        SpaceItemDecoration(Context context) {
            this.spacing = DensityUtils.dp2px(context,3f);
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,RecyclerView.State state) {
            if (adapter == null) {
                return;
            }

            // getChildAdapterPosition returns -1 for a view with no adapter position, and the
            // lower bound keeps that value away from getItemViewType.
            if (parent.getChildAdapterPosition(view) >= 0 && parent.getChildAdapterPosition(view) <= adapter.getItemCount()){
                int viewType = adapter.getItemViewType(parent.getChildAdapterPosition(view));
                if ((viewType != 2) && viewType != 5){
                    outRect.left = spacing;
                    outRect.right = spacing;
                    outRect.bottom = spacing * 2;
                }
            }
        }
    }




    /**
     * Types 2, 5 and 7 fill both columns and every other type fills one. Type 7 spans the row but
     * still gets the decoration's spacing, unlike 2 and 5. Before the adapter exists every item
     * counts as 1.
     */
    private int getSpanSize(int position) {
        if (adapter == null) {
            return 1;
        }
        int type = adapter.getItemViewType(position);
        switch (type) {
            // 以下类型占满整行
            case 2:
            case 5:
            case 7:
                return 2;

            default:
                return 1;
        }
    }


    /**
     * 在顶部时，重置历史记录UI
     */
    public void resetAdapterAtTop() {
        if ((recyclerView == null) || (recyclerView.getLayoutManager() == null) || (adapter == null)) {
            return;
        }

        // A GridLayoutManager is a LinearLayoutManager, which is what makes
        // findFirstVisibleItemPosition available here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Position 0 must be the first visible item; any deeper scroll leaves the history state as
        // it is.
        if (layoutManager.findFirstVisibleItemPosition() != 0) {
            return;
        }

        adapter.resetHistoryState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews has already run in onCreateView, so stateView exists by this point and the
        // page starts in its loading state.
        stateView.showLoading();
    }

    protected void initStateView(ViewGroup container) {
        stateView = new EmptyView(container.getContext(), container, new EmptyCallback() {
            @Override
            public void onRetry() {
                // Unlike onResume, a retry passes false as the second argument to loadSearchPage.
                stateView.showLoading();
                presenter.loadSearchPage(false, false);
            }
        });
    }



    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page resets the history UI and removes any open overlay, so neither is still
        // showing on return.
        if((adapter != null)) {
            adapter.resetHistoryState();
        }
        hideDisLikeView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onHistoryChanged() {
        // The adapter is attached only when the first data arrives, so the RecyclerView has no
        // adapter until then. Later calls reuse the same list and just refresh it.
        if (recyclerView.getAdapter() == null) {
            adapter.setData(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHistoryCleared() {
        // Refreshes the list and then switches the state view to show the content.
        onHistoryChanged();
        stateView.showContent();
    }

    @Override
    public void onHistoryEmpty() {
        stateView.hide();
    }

    @Override
    public void onHistoryLoaded() {
        stateView.showLoading();
    }

    @Override
    public boolean onItemLongClick(ViewGroup container, int position) {
        hideDisLikeView();
        // A null container or a position past the end of dataList returns false without showing
        // the overlay. The item's data is cast to HomeRecCard.
        if (container == null || dataList == null || position >= dataList.size()) {
            return false;
        }
        HomeRecCard card = (HomeRecCard) dataList.get(position).getData();
        if (card == null) {
            return false;
        }
        disLikeView.bind(position, card);
        // Layout params are set only on the first long press, from that container's measured size
        // minus its padding. A width of 300 with padding of 10 on each side gives 280, and later
        // presses reuse that size.
        if (disLikeView.getLayoutParams() == null) {
            int width = container.getMeasuredWidth() - container.getPaddingLeft() - container.getPaddingRight();
            int height = container.getMeasuredHeight() - container.getPaddingTop() - container.getPaddingBottom();
            disLikeView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
        // hideDisLikeView at the top of this method detached the overlay first, because adding a
        // view that already has a parent throws.
        container.addView(disLikeView);
        // Logs the press under "srh_result" with the position as a string.
        LegacyTrackers.sendRecCardPressLog("srh_result", String.valueOf(position));
        return true;
    }

    private void hideDisLikeView(){
        // Removes the overlay from whatever parent holds it and does nothing when it is not
        // attached.
        if (disLikeView.getParent() != null) {
            ((ViewGroup) disLikeView.getParent()).removeView(disLikeView);
        }
    }

    @Override
    public void onCardItemNeedChange() {

    }

    @Override
    public void onHistoryItemRemoved() {
        // The search page failed to load: offer a retry.
        stateView.showRetry();
    }
}
