/*
 * Implements SearchRepository by subscribing to the Rx streams from the SearchHistoryManager
 * singleton and forwarding each outcome to a ResultCallback on the Android main thread. Every
 * method calls onStart before subscribing. The search methods report the item list with code 0 on
 * success. On error, every method passes null with -1 and posts the exception to the crash
 * reporter. searchUsers and searchRoomsCancellable share one subscription field, so starting
 * either cancels whatever request the other, or an earlier call of itself, still has in flight.
 * searchRooms and searchRoomsOnce keep no handle and cannot be cancelled. loadSearchHistory also
 * renews the search ID when asked to refresh.
 */
package com.quavatro.cyvozo.business.user.search.model;

import com.quavatro.cyvozo.business.user.search.entity.SearchHistoryModel;
import com.quavatro.cyvozo.business.user.search.entity.SearchModel;
import com.quavatro.cyvozo.mechanism.helper.StartupHelper;
import com.quavatro.cyvozo.mechanism.http.ResultCallback;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.functions.Func0;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.user.search.model.manager.SearchHistoryManager;

public class SearchRepositoryImpl implements SearchRepository {
    private static final String TAG = SearchRepositoryImpl.class.getSimpleName();
    private String searchId;
    /**
     * Handle of the latest request started by searchUsers or searchRoomsCancellable, or null when
     * none is pending or the last one completed. Because it is a single field, a new search of
     * either kind cancels the other kind's pending request.
     */
    private Subscription subscription = null;

    /**
     * 生成本次搜索ID
     */
    private void generateSearchId() {
        // The ID takes the form Search_<current millis>_<id>, where the id is the user's uid when
        // logged in and the device ID otherwise. Two searches started in the same millisecond by
        // the same user therefore get the same ID.
        searchId = "Search_"; //searchid 格式：Search_currenttime_uid or deviceid
        if (UserManager.getInstance().isLogin()) {
            searchId = searchId + System.currentTimeMillis() + "_" + UserManager.getInstance().getUid();
        } else {
            searchId = searchId + System.currentTimeMillis() + "_" + StartupHelper.getDeviceId();
        }
    }

    @Override
    public void loadSearchHistory(final ResultCallback<SearchModel> resultCB, boolean isRefresh) {
        if (resultCB != null) {
            resultCB.onStart();
        }
        // Only a refresh starts a new search ID. A non-refresh load keeps the previous one, which
        // stays null until the first refresh.
        if(isRefresh) {
            generateSearchId();
        }
        // The manager's stream emits one history list, and collect folds it into a fresh
        // SearchModel. onNext therefore fires once, after the source completes, with
        // searchHistoryModels set to that list, which is null when DbManager has no database.
        SearchHistoryManager.getInstance().loadSearchHistory()
                .collect(new Func0<SearchModel>() {
                    @Override
                    public SearchModel call() {
                        return new SearchModel();
                    }
                }, new Action2<SearchModel, List<SearchHistoryModel>>() {
                    @Override
                    public void call(SearchModel searchHistoryModel, List<SearchHistoryModel> searchHistoryModels) {
                        searchHistoryModel.searchHistoryModels = searchHistoryModels;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (resultCB != null) {
                            // On failure the callback gets a null model and -1, unlike the success
                            // path, which passes the model's own dm_error as the code.
                            resultCB.onResult(null, -1);
                        }
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onNext(SearchModel searchModel) {
                        handleModel(searchModel);
                    }

                    private void handleModel(SearchModel searchModel) {
                        if (resultCB != null) {
                            resultCB.onResult(searchModel, searchModel.dm_error);
                        }
                    }
                });
    }

    @Override
    public void searchUsers(String keyword, int index, int count, final ResultCallback<List<RecycleViewItem>> callback) {
        // Cancel the previous pending search before starting a new one, so a stale response can no
        // longer reach its callback. This also stops the old request's onCompleted from clearing
        // the field after it has been replaced.
        Subscription s = this.subscription;
        if (s != null) {
            s.unsubscribe();
            this.subscription = null;
        }
        // The callback is used without a null check here and in the other search methods, so
        // callers must pass one; only loadSearchHistory tolerates null.
        callback.onStart();
        subscription = SearchHistoryManager.getInstance().searchUsersCached(keyword, index, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RecycleViewItem>>() {
                    @Override
                    public void onCompleted() {
                        // Runs on the main thread after the result was delivered; clearing the
                        // handle means the next call has nothing to cancel.
                        subscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        // An error reports null with -1, so callers must treat a null list as
                        // failure. A failed HTTP response instead yields an empty list with code
                        // 0, because the manager maps it to no items.
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(List<RecycleViewItem> recycleViewItems) {
                        handleItems(recycleViewItems);
                    }

                    private void handleItems(List<RecycleViewItem> recycleViewItems) {
                        callback.onResult(recycleViewItems, 0);
                    }
                });
    }

    @Override
    public void searchRooms(String keyword, int index, int count, final ResultCallback<List<RecycleViewItem>> callback) {
        // Untracked room search: no subscription is kept, so it neither cancels nor can be
        // cancelled by the other searches, and overlapping calls may deliver their results in any
        // order.
        callback.onStart();
        SearchHistoryManager.getInstance().searchRooms(keyword, index, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RecycleViewItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(List<RecycleViewItem> recycleViewItems) {
                        handleItems(recycleViewItems);
                    }

                    private void handleItems(List<RecycleViewItem> recycleViewItems) {
                        callback.onResult(recycleViewItems, 0);
                    }
                });
    }

    /**
     *  可取消的房间搜索
     */
    @Override
    public void searchRoomsCancellable(String keyword, int index, int count, final ResultCallback<List<RecycleViewItem>> callback) {
        Subscription s = this.subscription;
        if (s != null) {
            s.unsubscribe();
            this.subscription = null;
        }
        callback.onStart();
        // Uses searchRoomsMain, which converts the response with a plain map; the items are the
        // same ones the other room searches produce.
        subscription = SearchHistoryManager.getInstance().searchRoomsMain(keyword, index, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RecycleViewItem>>() {
                    @Override
                    public void onCompleted() {
                        subscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(List<RecycleViewItem> recycleViewItems) {
                        handleItems(recycleViewItems);
                    }

                    private void handleItems(List<RecycleViewItem> recycleViewItems) {
                        callback.onResult(recycleViewItems, 0);
                    }
                });
    }

    @Override
    public void searchRoomsOnce(String keyword, int index, int count, final ResultCallback<List<RecycleViewItem>> cb) {
        // Same flow as searchRooms: a one-off, untracked request whose result, success or error,
        // goes only to this callback.
        cb.onStart();
        SearchHistoryManager.getInstance().searchRooms(keyword, index, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RecycleViewItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        cb.onResult(null, -1);
                    }

                    @Override
                    public void onNext(List<RecycleViewItem> recycleViewItems) {
                        handleItems(recycleViewItems);
                    }

                    private void handleItems(List<RecycleViewItem> recycleViewItems) {
                        cb.onResult(recycleViewItems, 0);
                    }
                });
    }


}
