/*
 * Singleton that turns user and room search responses into RecyclerView item lists and runs search
 * history reads and writes off the main thread. Each search method wraps the HTTP Observable from
 * SearchRequest and converts the response on a computation thread through toUserItems or
 * toRoomItems. These return an empty list for a failed or empty response rather than raising an
 * error. History calls go to a SearchHistoryRepository created with the singleton, always for the
 * uid UserManager currently reports. Save and delete run fire-and-forget on the io scheduler,
 * while load returns an Observable that reads when subscribed.
 */
package com.quavatro.cyvozo.business.user.search.model.manager;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.user.entity.RecommendUserModel;
import com.quavatro.cyvozo.business.user.entity.SearchRoomModel;
import com.quavatro.cyvozo.business.user.entity.SearchRoomResultModel;
import com.quavatro.cyvozo.business.user.entity.SearchUserResultModel;
import com.quavatro.cyvozo.business.user.entity.StarModel;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanModel;
import com.quavatro.cyvozo.business.user.search.entity.SearchHistoryModel;
import com.quavatro.cyvozo.business.user.search.entity.SearchRecordModel;
import com.quavatro.cyvozo.business.user.search.entity.SearchRecordTitleModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchHistoryManager {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private volatile static SearchHistoryManager instance;

    private SearchHistoryRepository historyManager;

    private SearchHistoryManager() {
        historyManager = new SearchHistoryRepository();
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                if (instance == null) {
                    instance = new SearchHistoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * 搜索用户
     *
     * @param keyword 输入的关键字
     * @param index   起始位置
     * @param count   条数
     */
    public Observable<List<RecycleViewItem>> searchUsers(final String keyword, int index, int count) {
        // The response is moved to a computation thread and converted there; concatMap keeps the
        // emitted lists in the same order as the responses.
        return SearchRequest.requestUserSearch(keyword, index, count, null)
                .observeOn(Schedulers.computation())
                .concatMap(new Func1<HttpResponse<SearchUserResultModel>, Observable<List<RecycleViewItem>>>() {
                    @Override
                    public Observable<List<RecycleViewItem>> call(HttpResponse<SearchUserResultModel> httpResponse) {
                        return mapUsers(httpResponse);
                    }

                    private Observable<List<RecycleViewItem>> mapUsers(HttpResponse<SearchUserResultModel> httpResponse) {
                        List<RecycleViewItem> items = toUserItems(null, null, httpResponse);
                        return Observable.just(items).subscribeOn(Schedulers.computation());
                    }
                });
    }

    /**
     * 搜索房间
     *
     * @param keyword 输入的关键字
     * @param index   起始位置
     * @param count   条数
     */
    public Observable<List<RecycleViewItem>> searchRooms(final String keyword, int index, int count) {
        // Same pipeline shape as searchUsers, but each response becomes room items through
        // toRoomItems.
        return SearchRequest.requestRoomSearch(keyword, index, count, null)
                .observeOn(Schedulers.computation())
                .concatMap(new Func1<HttpResponse<SearchRoomResultModel>, Observable<List<RecycleViewItem>>>() {
                    @Override
                    public Observable<List<RecycleViewItem>> call(HttpResponse<SearchRoomResultModel> httpResponse) {
                        return mapRooms(httpResponse);
                    }

                    private Observable<List<RecycleViewItem>> mapRooms(HttpResponse<SearchRoomResultModel> httpResponse) {
                        List<RecycleViewItem> items = toRoomItems(httpResponse);
                        return Observable.just(items).subscribeOn(Schedulers.computation());
                    }
                });
    }

    /**
     * Builds exactly the same pipeline as searchUsers; SearchRepositoryImpl uses this one for its
     * cancellable user search.
     */
    public Observable<List<RecycleViewItem>> searchUsersCached(final String keyword, int index, int count) {
        return SearchRequest.requestUserSearch(keyword, index, count, null)
                .observeOn(Schedulers.computation())
                .concatMap(new Func1<HttpResponse<SearchUserResultModel>, Observable<List<RecycleViewItem>>>() {
                    @Override
                    public Observable<List<RecycleViewItem>> call(HttpResponse<SearchUserResultModel> httpResponse) {
                        return mapUsers(httpResponse);
                    }

                    private Observable<List<RecycleViewItem>> mapUsers(HttpResponse<SearchUserResultModel> httpResponse) {
                        List<RecycleViewItem> items = toUserItems(null, null, httpResponse);
                        return Observable.just(items).subscribeOn(Schedulers.computation());
                    }
                });
    }

    /**
     * 搜索房间, 结果在主线程回调
     */
    public Observable<List<RecycleViewItem>> searchRoomsMain(String keyword, int index, int count) {
        // Unlike searchRooms, the conversion is a plain map, and subscribeOn makes the
        // subscription happen on a computation thread. Results are already delivered on the main
        // thread when they leave this method.
        Observable<List<RecycleViewItem>> observable =
                SearchRequest.requestRoomSearch(keyword, index, count, null)
                        .map(new Func1<HttpResponse<SearchRoomResultModel>, List<RecycleViewItem>>() {
                            @Override
                            public List<RecycleViewItem> call(HttpResponse<SearchRoomResultModel> httpResponse) {
                                return mapRooms(httpResponse);
                            }

                            private List<RecycleViewItem> mapRooms(HttpResponse<SearchRoomResultModel> httpResponse) {
                                List<RecycleViewItem> items = toRoomItems(httpResponse);
                                return items;
                            }
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * Failure, a null body and an empty data list all give an empty list. Otherwise every room
     * becomes an item of view type 7, in the order the server sent them.
     */
    private List<RecycleViewItem> toRoomItems(HttpResponse<SearchRoomResultModel> httpResponse) {
        List<RecycleViewItem> roomItems = new ArrayList<>();
        if (httpResponse == null || false == httpResponse.isSuccess()) {
            return roomItems;
        }
        SearchRoomResultModel roomResultModel = httpResponse.getData();
        if (roomResultModel == null) {
            return roomItems;
        }
        if (roomResultModel.data != null && roomResultModel.data.size() > 0) {
            for (SearchRoomModel room : roomResultModel.data) {
                roomItems.add(new RecycleViewItem(7, room));
            }
        }
        return roomItems;
    }

    /**
     * 转换一些列表项,    添加标题/标题项
     */
    private List<RecycleViewItem> toUserItems(String keyword, List<UserFollowingOrFanModel> fansList, HttpResponse<SearchUserResultModel> httpResponse) {
        // Builds the list in this order: star header items (type 0), up to two records of
        // show_type 1 stars under a title (type 1), a spacer (type 3), the show_type 2 records
        // under a second title, a closing spacer, then the users (type 4). Example: one show_type
        // 1 star with a background image, uid 5 and three records, one show_type 2 star with two
        // records, and users 5 and 8. These give star, title, rec, rec, spacer, title, rec, rec,
        // spacer, user 8: ten items, with the third record and user 5 left out.
        List<RecycleViewItem> items = new ArrayList<>();
        if (httpResponse == null || false == httpResponse.isSuccess()) {
            return items;
        }

        SearchUserResultModel searchUserResultModel = httpResponse.getData();
        if (searchUserResultModel == null) {
            return items;
        }

        // starUser ends up as the user_info of the last show_type 1 star, whether or not that star
        // got a header. starUid stays 0 unless a header was added.
        RecommendUserModel starUser = null;
        int starUid = 0;        //明星Uid
        if (searchUserResultModel.star_data != null && searchUserResultModel.star_data.size() > 0) {
            List<RecycleViewItem> searchRecordTop2 = new ArrayList<>();
            List<RecycleViewItem> searchRecordLeft = new ArrayList<>();
            int leftCount = 0;
            for (StarModel starModel : searchUserResultModel.star_data) {
                if (starModel.show_type == 1) {
                    starUser = starModel.user_info;
                    //有背景图且有用户信息的明星才单独显示
                    if (!StringUtils.isEmpty(starModel.background_image) && starModel.user_info != null) {
                        items.add(new RecycleViewItem(0, starModel));
                        starUid = starModel.uid;
                    }
                    if (starModel.records != null && starModel.records.size() > 0) {
                        for (SearchRecordModel searchRecordModel : starModel.records) {
                            // leftCount counts every show_type 1 record across all such stars, but
                            // only the first two overall are kept; later ones are counted and
                            // dropped.
                            if (leftCount < 2) {
                                searchRecordTop2.add(new RecycleViewItem(2, searchRecordModel));
                            }
                            leftCount++;
                        }
                    }
                } else if (starModel.show_type == 2) {
                    if (starModel.records != null && starModel.records.size() > 0) {
                        for (SearchRecordModel searchRecordModel : starModel.records) {
                            searchRecordLeft.add(new RecycleViewItem(2, searchRecordModel));
                        }
                    }
                }
            }
            // 2条, 加标题
            if (searchRecordTop2.size() > 0) {
                items.add(new RecycleViewItem(1, new SearchRecordTitleModel(false, true, starUser)));
                items.addAll(searchRecordTop2);
            }
            if (searchRecordLeft.size() > 0) {		//更多的单独列表
                // leftCount above 0 implies the top-two block was added. The spacer therefore
                // separates the two blocks and is skipped when the second block stands alone.
                if (leftCount > 0) {						//与上面的记录之间加间隔
                    items.add(new RecycleViewItem(3, null));
                }
                items.add(new RecycleViewItem(1, new SearchRecordTitleModel(true, false, null)));
                items.addAll(searchRecordLeft);
            }
            // A closing spacer follows the star section whenever that section added a header or
            // any record.
            if (starUid != 0 || searchRecordTop2.size() > 0 || searchRecordLeft.size() > 0) { //增加decotation
                items.add(new RecycleViewItem(3, null));
            }
        }
        if (searchUserResultModel.users != null && searchUserResultModel.users.size() > 0) {
            for (RecommendUserModel recommendUserModel : searchUserResultModel.users) {
                // Skip the user already shown in the star header, so it does not appear twice.
                if (recommendUserModel.user.id == starUid) {
                    continue;
                }
                items.add(new RecycleViewItem(4, recommendUserModel));
            }
        }
        return items;
    }

    public void saveSearchHistory(String searchKey) {
        // Empty keys are not stored. otherId and millisecond are read from the clock in separate
        // calls, so they can differ. The store rejects the entry when the current uid is 0.
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        final SearchHistoryModel searchHistoryModel = new SearchHistoryModel();
        searchHistoryModel.otherId = System.currentTimeMillis();
        searchHistoryModel.uid = UserManager.getInstance().getUid();
        searchHistoryModel.title = searchKey;
        searchHistoryModel.millisecond = System.currentTimeMillis();


        // The save runs on an io thread once subscribed here. Its boolean result goes only to
        // DefaultSubscriber, so callers learn nothing of success or failure.
        Observable.just(searchHistoryModel)
                .map(new Func1<SearchHistoryModel, Boolean>() {
                    @Override
                    public Boolean call(SearchHistoryModel searchHistoryModel) {
                        return historyManager.saveHistory(searchHistoryModel);
                    }
                })
                .subscribeOn(Schedulers.io()).subscribe(new DefaultSubscriber("saveSearchHistory"));
    }

    public Observable<List<SearchHistoryModel>> loadSearchHistory() {
        // The emitted value is ignored and only triggers the read inside map, which runs on an io
        // thread at subscription time. Every subscription reads the database again and yields up
        // to 20 newest entries, or null when the store has no database.
        Observable<List<SearchHistoryModel>> observable = Observable.just("")
                .map(new Func1<String, List<SearchHistoryModel>>() {
                    @Override
                    public List<SearchHistoryModel> call(String s) {
                        return historyManager.loadHistory(UserManager.getInstance().getUid());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    public void deleteSearchHistory() {
        // Deletes all history for the current uid on an io thread, fire-and-forget like
        // saveSearchHistory.
        Observable.just("")
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        historyManager.deleteHistory(UserManager.getInstance().getUid());
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultSubscriber("deleteSearchHistorys"));
    }
}
