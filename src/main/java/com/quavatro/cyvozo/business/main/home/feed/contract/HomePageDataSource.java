/*
 * Page loader contract that emits pages of list items, either by type or as the first page. It
 * also reports loading, refreshing, emptiness and next-page state, and offers calls to drive
 * loading.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;

import java.util.ArrayList;

import rx.Observable;

public interface HomePageDataSource {
    Observable<ArrayList<RecycleViewItem>> requestPage(int type);

    boolean isLoading();

    boolean isEmpty();

    void showLoading();

    void hideLoading();

    boolean isRefreshing();

    Observable<ArrayList<RecycleViewItem>> requestFirstPage();

    boolean hasNextPage();

    void refresh();

    void loadMore();
}
