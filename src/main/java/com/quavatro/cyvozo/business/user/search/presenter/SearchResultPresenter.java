/*
 * Builds a search landing list of history and recommended cards inside a list owned by the caller.
 * bind stores the callback and the list and empties both lists. loadSearchPage requests data from
 * SearchDataModel, and in its callback fillItems adds a single history row and tops card rows up
 * to eight. Surplus cards are kept in pendingItems for later calls. bind must run before any other
 * call, because items starts null.
 */
package com.quavatro.cyvozo.business.user.search.presenter;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.user.search.entity.SearchModel;
import com.quavatro.cyvozo.business.user.search.model.SearchDataModel;
import com.quavatro.cyvozo.business.user.search.model.SearchDataModelImpl;
import com.quavatro.cyvozo.business.user.search.ui.callback.SearchHistoryCallback;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPresenter {

    private SearchDataModel model = new SearchDataModelImpl();

    private List<RecycleViewItem> items = null;
    /**
     * Converted cards not yet shown; they survive between fillItems calls until clear or a reset
     * empties them.
     */
    private List<RecycleViewItem> pendingItems = new ArrayList<RecycleViewItem>();
    private SearchHistoryCallback listView;

    /**
     * The passed list is cleared here, so the caller's existing contents are lost.
     */
    public void bind(SearchHistoryCallback view, ArrayList<RecycleViewItem> list) {
        listView = view;
        items = list;
        clear();
    }

    private void fillItems(SearchModel searchModel) {
        if (searchModel == null) {
            return;
        }

        boolean hasHisAdd = false;
        int saveItemSize = 0;
        if (searchModel.cards != null && searchModel.cards.size() > 0) {
            for (int i = 0; i < searchModel.cards.size(); i++) {
                HomeRecCard card = searchModel.cards.get(i);
                int itemType = 0;
                // Cards whose cover style is 2 become row type 6; all others become type 0.
                if (card.cover.style == 2) {
                    itemType = 6;
                }
                RecycleViewItem newItem = new RecycleViewItem(itemType, card);
                pendingItems.add(newItem);
            }
        }

        // Counts the card rows already shown (types 0 and 6) and notes whether a type 5 history
        // row exists.
        for (int i = 0; i < items.size(); i++) {
            RecycleViewItem item = items.get(i);
            int type = item.getType();
            if (type == 0 || type == 6) {
                saveItemSize++;
            } else if (type == 5) {
                hasHisAdd = true;
            }
        }

        // The history row is added at most once per list.
        if (!hasHisAdd && searchModel.searchHistoryModels != null && searchModel.searchHistoryModels.size() > 0) {
            RecycleViewItem newItem = new RecycleViewItem(5, searchModel.searchHistoryModels);
            items.add(newItem);
            hasHisAdd = true;
        }

        // Example: 3 card rows shown and 10 pending give needAdd 5, so five are moved from the
        // front of pendingItems and 5 remain for the next call. With 8 or more card rows shown,
        // nothing is added.
        if (saveItemSize < 8) {
            int needAdd = 8 - saveItemSize;
            if (needAdd > pendingItems.size()) {
                needAdd = pendingItems.size();
            }
            for (int i = 0; i < needAdd; i++) {
                if (pendingItems.size() > 0) {
                    RecycleViewItem item = pendingItems.remove(0);
                    items.add(item);
                }
            }
        }

    }

    public synchronized void loadSearchPage(final boolean fromCache, final boolean reset) {
        model.loadSearchHistory(new HttpCallback<SearchModel>() {

            @Override
            public void onResult(SearchModel searchModel, int code) {
                // A null result reports onHistoryCleared without touching either list.
                if (searchModel == null) {
                    listView.onHistoryCleared();
                } else {
                    // A reset clears both lists, so leftover pending cards are discarded before
                    // the new ones are queued.
                    if (reset) {
                        clear();
                    }
                    fillItems(searchModel);
                    listView.onHistoryChanged();
                    if (searchModel.isSuccess()) {
                        if (searchModel.cards != null && searchModel.cards.size() >= 1) {
                            listView.onHistoryEmpty();
                        } else {
                            listView.onHistoryLoaded();
                        }
                    } else {
                        listView.onHistoryCleared();
                    }
                }
            }

            @Override
            public void onError() {
                listView.onHistoryItemRemoved();
            }
        }, fromCache);
    }

    public void clear() {
        items.clear();
        pendingItems.clear();
    }
}
