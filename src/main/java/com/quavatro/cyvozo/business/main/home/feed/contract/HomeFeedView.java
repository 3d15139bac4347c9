/*
 * View contract for a home feed list that can be cleared, filled, appended to, switched to error
 * or empty states, and asked whether it is attached.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;

import java.util.ArrayList;

public interface HomeFeedView {
    void clearItems();

    void showItems(ArrayList<RecycleViewItem> items, boolean loadMore);

    void addItem(RecycleViewItem item);

    void showError();

    void showEmpty();

    boolean isViewAttached();
}
