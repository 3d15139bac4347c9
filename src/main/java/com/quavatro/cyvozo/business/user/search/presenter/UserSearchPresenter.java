/*
 * Runs user and room keyword searches through SearchDataModel and writes the rows into a list the
 * caller passes to bind, reporting each outcome to a SearchFragmentCallback. For the
 * dynamic_at_friend source every page is filtered: type 0 rows are rewrapped as type 4 rows
 * holding the StarModel's user_info and moved to the front, and type 1, 2 and 3 rows are removed.
 * droppedCount tracks the removed rows that were not replaced. bind must be called before any
 * search, because items and view start null.
 */
package com.quavatro.cyvozo.business.user.search.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.user.entity.StarModel;
import com.quavatro.cyvozo.business.user.search.model.SearchDataModel;
import com.quavatro.cyvozo.business.user.search.model.SearchDataModelImpl;
import com.quavatro.cyvozo.business.user.search.ui.callback.SearchFragmentCallback;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * First-page searches replace the shared list; loadMore calls append to it and use its current
 * size plus the rows dropped for the at-friend source as the next offset.
 */
public class UserSearchPresenter {

    /**
     * Every request asks for this many rows; first-page requests start at offset 0.
     */
    private final int pageSize = 30;
    private String source;

    private SearchDataModel model = new SearchDataModelImpl();

    private SearchFragmentCallback view;
    private List<RecycleViewItem> items = null;
    /**
     * Rows received from the server but absent from items. A first-page at-friend result
     * overwrites it, and load-more results add to it.
     */
    private int droppedCount = 0;

    public UserSearchPresenter() {
    }

    public void bind(SearchFragmentCallback listView, ArrayList<RecycleViewItem> list, String source) {
        view = listView;
        items = list;
        this.source = source;
    }

    /**
     * With append false, existing rows are cleared even when list is null, so an empty page
     * empties the shown list.
     */
    private void appendItems(List<RecycleViewItem> list, boolean append) {
        if (!append && items.size() > 0) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
    }

    public synchronized void searchUsers(final String keyword) {
        // A null keyword is ignored silently, while an empty string is still sent.
        if (keyword == null)
            return;
        model.searchUsers(keyword, 0, pageSize,
                new HttpCallback<List<RecycleViewItem>>() {

                    @Override
                    public void onResult(List<RecycleViewItem> list, int code) {
                        // Called first for every server result, before any branch.
                        view.onPageReset();
                        if (code == 0) {
                            // An empty keyword in at-friend mode reports onFocusGained and leaves
                            // the list untouched.
                            if (TextUtils.isEmpty(keyword) && "dynamic_at_friend".equals(source)) {
                                view.onFocusGained();
                            } else if (list == null || list.size() < 1) {
                                view.onSearchCancel();
                            } else {
                                // Example: a page of 30 with 5 type 0, 3 type 2 and 22 type 5 rows
                                // gives removeList 8 and starList 5, so droppedCount is 3. The
                                // list becomes 5 type 4 rows followed by the 22 others, 27 in all.
                                if ("dynamic_at_friend".equals(source)) {
                                    List<RecycleViewItem> removeList = new ArrayList<>();
                                    List<RecycleViewItem> starList = new ArrayList<>();
                                    for (RecycleViewItem item : list) {
                                        if ((item.getType() == 0 || item.getType() == 2 || item.getType() == 1 || item.getType() == 3)) {
                                            if (item.getType() == 0) {
                                                // The cast assumes every type 0 row carries a
                                                // StarModel; any other payload throws
                                                // ClassCastException.
                                                StarModel starModel = (StarModel) item.getData();
                                                starList.add(new RecycleViewItem(4, starModel.user_info));
                                            }
                                            removeList.add(item);
                                        }
                                    }
                                    list.removeAll(removeList);
                                    // Assigned rather than added, so a new first page restarts the
                                    // count.
                                    droppedCount = removeList.size() - starList.size();
                                    list.addAll(0, starList);
                                }
                                // Replaces the previous contents of the shared list.
                                appendItems(list, false);
                                view.onClearHistory();
                            }
                        } else {
                            // A nonzero code reports onSearchStart; onError below covers requests
                            // that produced no result.
                            view.onSearchStart();
                        }
                    }

                    @Override
                    public void onError() {
                        view.onResultsShown();
                    }
                });
    }

    /**
     * Same flow as searchUsers, but the query goes through searchRoomsCancellable.
     */
    public synchronized void searchStars(final String keyword) {
        if (keyword == null)
            return;
        model.searchRoomsCancellable(keyword, 0, pageSize,
                new HttpCallback<List<RecycleViewItem>>() {

                    @Override
                    public void onResult(List<RecycleViewItem> list, int code) {
                        view.onPageReset();
                        if (code == 0) {
                            if (TextUtils.isEmpty(keyword) && "dynamic_at_friend".equals(source)) {
                                view.onFocusGained();
                            } else if (list == null || list.size() < 1) {
                                view.onSearchCancel();
                            } else {
                                if ("dynamic_at_friend".equals(source)) {
                                    List<RecycleViewItem> removeList = new ArrayList<>();
                                    List<RecycleViewItem> starList = new ArrayList<>();
                                    for (RecycleViewItem item : list) {
                                        if ((item.getType() == 0 || item.getType() == 2 || item.getType() == 1 || item.getType() == 3)) {
                                            if (item.getType() == 0) {
                                                StarModel starModel = (StarModel) item.getData();
                                                starList.add(new RecycleViewItem(4, starModel.user_info));
                                            }
                                            removeList.add(item);
                                        }
                                    }
                                    list.removeAll(removeList);
                                    droppedCount = removeList.size() - starList.size();
                                    list.addAll(0, starList);
                                }
                                appendItems(list, false);
                                view.onClearHistory();
                            }
                        } else {
                            view.onSearchStart();
                        }
                    }

                    @Override
                    public void onError() {
                        view.onResultsShown();
                    }
                });
    }

    /**
     * Appends the next page of users. items must already be bound, because its size forms the
     * offset.
     */
    public synchronized void loadMoreUsers(String keyword) {
        // The offset is the current item count plus the dropped rows, so the page starts after
        // what the server already returned.
        model.searchUsers(keyword, items.size() + droppedCount, pageSize, new HttpCallback<List<RecycleViewItem>>() {

            @Override
            public void onResult(List<RecycleViewItem> list, int code) {
                if (code == 0) {
                    if (list != null && list.size() > 0) {
                        // Edit mode is set true when the page has rows and false when it is empty
                        // or the code is nonzero.
                        view.setEditMode(true);
                        if ("dynamic_at_friend".equals(source)) {
                            List<RecycleViewItem> removeList = new ArrayList<>();
                            List<RecycleViewItem> starList = new ArrayList<>();
                            for (RecycleViewItem item : list) {
                                if ((item.getType() == 0 || item.getType() == 2 || item.getType() == 1 || item.getType() == 3)) {
                                    if (item.getType() == 0) {
                                        StarModel starModel = (StarModel) item.getData();
                                        starList.add(new RecycleViewItem(4, starModel.user_info));
                                    }
                                    removeList.add(item);
                                }
                            }
                            list.removeAll(removeList);
                            // Accumulates across pages. After the first-page example (27 shown, 3
                            // dropped) the offset was 30. If the next page of 30 drops 2 type 2
                            // rows, items grows to 55 and droppedCount to 5, so the following
                            // offset is 60.
                            droppedCount += removeList.size() - starList.size();
                            list.addAll(0, starList);
                        }
                        appendItems(list, true);
                        view.onClearHistory();
                    } else {
                        view.setEditMode(false);
                    }
                } else {
                    view.setEditMode(false);
                }
            }

            @Override
            public void onError() {
            }

        });
    }

    public synchronized void loadMoreStars(String keyword) {
        // Same offset rule and filtering as loadMoreUsers, requested through searchRoomsOnce.
        model.searchRoomsOnce(keyword, items.size() + droppedCount, this.pageSize, new HttpCallback<List<RecycleViewItem>>() {

            @Override
            public void onResult(List<RecycleViewItem> list, int code) {
                if (code == 0) {
                    if (list != null && list.size() > 0) {
                        view.setEditMode(true);
                        if ("dynamic_at_friend".equals(source)) {
                            List<RecycleViewItem> removeList = new ArrayList<>();
                            List<RecycleViewItem> starList = new ArrayList<>();
                            for (RecycleViewItem item : list) {
                                if ((item.getType() == 0 || item.getType() == 2 || item.getType() == 1 || item.getType() == 3)) {
                                    if (item.getType() == 0) {
                                        StarModel starModel = (StarModel) item.getData();
                                        starList.add(new RecycleViewItem(4, starModel.user_info));
                                    }
                                    removeList.add(item);
                                }
                            }
                            list.removeAll(removeList);
                            droppedCount += removeList.size() - starList.size();
                            list.addAll(0, starList);
                        }
                        appendItems(list, true);
                        view.onClearHistory();
                    } else {
                        view.setEditMode(false);
                    }
                } else {
                    view.setEditMode(false);
                }
            }

            @Override
            public void onError() {
            }
        });
    }


}
