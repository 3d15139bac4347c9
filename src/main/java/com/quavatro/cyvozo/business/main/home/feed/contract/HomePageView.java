/*
 * Receives pages from HomeRecentPresenter, as items with an append flag, along with its loading
 * and error states.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;

import java.util.ArrayList;

public interface HomePageView {
    void showItems(ArrayList<RecycleViewItem> items, boolean loadMore);

    void showLoadingState();

    void showErrorState();
}
