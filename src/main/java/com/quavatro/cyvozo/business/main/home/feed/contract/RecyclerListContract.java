/*
 * View side of HomeBroadcastListPresenter. Its items can be cleared, added one at a time, or
 * replaced as a whole, and it reports whether it is attached.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;

import java.util.ArrayList;

public interface RecyclerListContract {
    public interface RecyclerListView {
        void clearItems();

        void addItem(RecycleViewItem item);

        void setItems(ArrayList<RecycleViewItem> items);

        /**
         * HomeBroadcastListPresenter checks this only before adding a single item.
         */
        boolean isViewAttached();
    }
}
