package com.quavatro.cyvozo.base.ui.recycleview.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.other.LoadMoreView;

import java.util.List;

/**
 * Paging of a list: when the user scrolls down to the last item of the list, the view is asked for
 * the next page, once, until the page has arrived (loadFinished / onDataLoaded). Nothing is asked
 * while paging is disabled or the server said there is no more.
 */
public class LoadMoreHelper {
    static final int PAGE_LIMIT = 20;

    private final LoadMoreView view;
    private final List<?> items;
    private boolean enabled;
    private boolean hasMore = true;
    private boolean loading;
    private int loadedPages = 1;
    private int sizeAtRequest;

    private LoadMoreHelper(RecyclerView recyclerView, LoadMoreView view, List<?> items) {
        this.view = view;
        this.items = items;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore(rv);
                }
            }
        });
    }

    public static LoadMoreHelper create(Context context, RecyclerView recyclerView, LoadMoreView view,
                                        List<?> items, RecyclerView.Adapter<?> adapter) {
        return new LoadMoreHelper(recyclerView, view, items);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** More pages exist: scrolling to the end loads the next one. */
    public void showLoadMore() {
        hasMore = true;
    }

    /** The last page has been loaded. */
    public void showNoMore() {
        hasMore = false;
    }

    /** Paging stops until showLoadMore. */
    public void hideLoadMore() {
        hasMore = false;
    }

    /** The requested page has arrived; without a pending request, the list was reloaded from page 1. */
    public void loadFinished() {
        if (loading && items != null && items.size() > sizeAtRequest) {
            loadedPages++;
        } else if (!loading) {
            loadedPages = 1;
        }
        loading = false;
    }

    public void onDataLoaded() {
        loadFinished();
    }

    private void checkLoadMore(RecyclerView rv) {
        if (!enabled || !hasMore || loading || view == null) {
            return;
        }
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        if (!(lm instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1) {
            loading = true;
            sizeAtRequest = items == null ? 0 : items.size();
            view.onLoadMore(loadedPages + 1, PAGE_LIMIT);
        }
    }
}
