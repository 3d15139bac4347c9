/*
 * Declares the asynchronous search operations the search screen uses: loading the stored search
 * history and paging user and room searches by keyword, start index and count. Every result
 * arrives through a ResultCallback rather than as a return value.
 */
package com.quavatro.cyvozo.business.user.search.model;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.user.search.entity.SearchModel;
import com.quavatro.cyvozo.mechanism.http.ResultCallback;

import java.util.List;

public interface SearchRepository {
    void loadSearchHistory(ResultCallback<SearchModel> resultCallback, boolean isRefresh);

    void searchUsers(String keyword, int index, int count, ResultCallback<List<RecycleViewItem>> resultCallback);

    void searchRooms(String keyword, int index, int count, ResultCallback<List<RecycleViewItem>> callback);

    void searchRoomsCancellable(String keyword, int index, int count, ResultCallback<List<RecycleViewItem>> callback);

    void searchRoomsOnce(String keyword, int i, int count, ResultCallback<List<RecycleViewItem>> cb);
}
