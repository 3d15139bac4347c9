package com.quavatro.cyvozo.business.user.follow.model.manager;

import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanModel;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps the list of users the logged-in user follows, keyed by uid. It is loaded page by page
 * from the followings request and kept up to date by the follow, unfollow and block calls. Safe
 * to call from any thread.
 */
public class FollowManager {

    private static final String TAG = "FollowManager";

    /** Users asked for per page of the followings request. */
    private static final int PAGE_SIZE = 100;

    private static final FollowManager INSTANCE = new FollowManager();

    private final Map<Integer, UserFollowingOrFanModel> follows = new LinkedHashMap<>();

    /** Follows (model) and unfollows (null) made since the latest load began, kept over its result. */
    private final Map<Integer, UserFollowingOrFanModel> changedDuringLoad = new LinkedHashMap<>();

    /** Counts the loads, so that a load overtaken by a newer one (or by clear) is dropped. */
    private int generation;

    private FollowManager() {
    }

    public static FollowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reloads the whole follow list of the logged-in user from the server. Does nothing when
     * nobody is logged in.
     */
    public void refresh() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        final int uid = UserManager.getInstance().getUid();
        final int loadGeneration;
        synchronized (this) {
            loadGeneration = ++generation;
            changedDuringLoad.clear();
        }
        final Map<Integer, UserFollowingOrFanModel> loaded = new LinkedHashMap<>();
        loadPage(uid, 0, loaded)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.info(TAG, "follow list not loaded: " + e);
                    }

                    @Override
                    public void onNext(Boolean complete) {
                        if (!complete) {
                            AppLogger.info(TAG, "follow list not loaded");
                            return;
                        }
                        synchronized (FollowManager.this) {
                            if (loadGeneration != generation) {
                                return;
                            }
                            follows.clear();
                            follows.putAll(loaded);
                            for (Map.Entry<Integer, UserFollowingOrFanModel> change : changedDuringLoad.entrySet()) {
                                if (change.getValue() == null) {
                                    follows.remove(change.getKey());
                                } else {
                                    follows.put(change.getKey(), change.getValue());
                                }
                            }
                            changedDuringLoad.clear();
                        }
                    }
                });
    }

    /** Loads the page at start and the pages after it into loaded; emits whether all arrived. */
    private Observable<Boolean> loadPage(final int uid, final int start,
                                         final Map<Integer, UserFollowingOrFanModel> loaded) {
        return UserInfoCtrl.getFollowings(uid, start, PAGE_SIZE, null)
                .flatMap(new Func1<HttpResponse<UserFollowingOrFanListModel>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(HttpResponse<UserFollowingOrFanListModel> response) {
                        UserFollowingOrFanListModel page = response == null ? null : response.getData();
                        if (page == null || page.dm_error != 0) {
                            return Observable.just(false);
                        }
                        if (page.users == null || page.users.isEmpty()) {
                            return Observable.just(true);
                        }
                        for (UserFollowingOrFanModel model : page.users) {
                            if (model != null && model.user != null) {
                                loaded.put(model.user.id, model);
                            }
                        }
                        if (page.users.size() < PAGE_SIZE) {
                            return Observable.just(true);
                        }
                        return loadPage(uid, start + page.users.size(), loaded);
                    }
                });
    }

    public void syncFollowList() {
        refresh();
    }

    public void refreshFollowData() {
        refresh();
    }

    /** Records a user the logged-in user has just followed. */
    public synchronized void addFollow(UserFollowingOrFanModel model) {
        if (model == null || model.user == null) {
            return;
        }
        follows.put(model.user.id, model);
        changedDuringLoad.put(model.user.id, model);
    }

    /** Forgets a user the logged-in user no longer follows. */
    public synchronized void removeFollow(int uid) {
        follows.remove(uid);
        changedDuringLoad.put(uid, null);
    }

    public void unfollow(int uid) {
        removeFollow(uid);
    }

    /** Blocking a user also ends following them. */
    public void onUserBlocked(int uid) {
        removeFollow(uid);
    }

    public synchronized boolean isFollowing(int uid) {
        return follows.containsKey(uid);
    }

    /** Forgets the whole list (on logout); a load still running is dropped. */
    public synchronized void clear() {
        generation++;
        follows.clear();
        changedDuringLoad.clear();
    }
}
