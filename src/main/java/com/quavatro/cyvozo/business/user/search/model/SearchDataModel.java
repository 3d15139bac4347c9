package com.quavatro.cyvozo.business.user.search.model;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.user.search.entity.SearchModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

import java.util.List;

/** The search screen's data as its presenters ask for it (results only, no start notice). */
public interface SearchDataModel {

    /** @param fromCache true on the screen's first load, which starts a new search session */
    void loadSearchHistory(HttpCallback<SearchModel> callback, boolean fromCache);

    void searchUsers(String keyword, int index, int count, HttpCallback<List<RecycleViewItem>> callback);

    void searchRooms(String keyword, int index, int count, HttpCallback<List<RecycleViewItem>> callback);

    void searchRoomsCancellable(String keyword, int index, int count, HttpCallback<List<RecycleViewItem>> callback);

    void searchRoomsOnce(String keyword, int index, int count, HttpCallback<List<RecycleViewItem>> callback);
}
