/*
 * Passes each search call unchanged to its own SearchRepositoryImpl, wrapping the caller's
 * HttpCallback in a ResultCallback on the way. The wrapper ignores onStart and hands the value and
 * code from onResult straight to the caller, so presenters only ever see results.
 */
package com.quavatro.cyvozo.business.user.search.model;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.user.search.entity.SearchModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.http.ResultCallback;

import java.util.List;

/** {@link SearchDataModel} over {@link SearchRepositoryImpl}; each presenter keeps its own. */
public class SearchDataModelImpl implements SearchDataModel {

    private final SearchRepository repository = new SearchRepositoryImpl();

    @Override
    public void loadSearchHistory(HttpCallback<SearchModel> callback, boolean fromCache) {
        repository.loadSearchHistory(wrap(callback), fromCache);
    }

    @Override
    public void searchUsers(String keyword, int index, int count, HttpCallback<List<RecycleViewItem>> callback) {
        repository.searchUsers(keyword, index, count, wrap(callback));
    }

    @Override
    public void searchRooms(String keyword, int index, int count, HttpCallback<List<RecycleViewItem>> callback) {
        repository.searchRooms(keyword, index, count, wrap(callback));
    }

    @Override
    public void searchRoomsCancellable(String keyword, int index, int count, HttpCallback<List<RecycleViewItem>> callback) {
        repository.searchRoomsCancellable(keyword, index, count, wrap(callback));
    }

    @Override
    public void searchRoomsOnce(String keyword, int index, int count, HttpCallback<List<RecycleViewItem>> callback) {
        repository.searchRoomsOnce(keyword, index, count, wrap(callback));
    }

    private static <T> ResultCallback<T> wrap(final HttpCallback<T> callback) {
        return new ResultCallback<T>() {
            // The repository's start notice is swallowed here, so no caller ever hears it.
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(T result, int code) {
                // A null callback is accepted: the wrapper still goes to the repository, and its
                // result is then dropped.
                if (callback != null) {
                    callback.onResult(result, code);
                }
            }
        };
    }
}
