/*
 * Feeds the home live list: one fetch for the newest page, paging to older items by the smallest
 * sync_key seen, and a timed poll for items newer than the largest sync_key seen. Parsing runs on
 * the computation scheduler and updates those two cursors in toItems; results reach callers on the
 * main thread. The poll runs only while expireSeconds, taken from the first page's expire_in, is
 * positive, and it pushes new items into the shared LiveHolderCache rather than returning them.
 */
package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.contract.HasMoreData;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomePageDataSource;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeContentResultModel;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HomeFeedOneHolder;
import com.quavatro.cyvozo.business.main.home.ui.event.HomeEmptyEvent;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeContentModel implements HomePageDataSource {
    private HasMoreData hasMoreCallback;
    /**
     * Poll period in seconds; 0 means no polling. Set from the first page, or to 5 by showLoading.
     */
    private int expireSeconds;
    private boolean loading;
    /**
     * Largest sync_key seen, sent as the cursor for newer items. volatile because parsing writes
     * it on a computation thread while callers read it elsewhere.
     */
    private volatile long latestSyncKey;
    /**
     * Last page parsed by parseFirstPage or parseNextPage; hasNextPage reads its hasMore.
     */
    private HomeContentResultModel latestResult;
    /**
     * Smallest positive sync_key seen, sent as the cursor for older items; 0 until a page with a
     * positive key arrives.
     */
    private volatile long oldestSyncKey;
    private HomeContentResultModel pageResult;
    private Subscription pollSubscription;

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    /**
     * True when a positive poll period is set, which is the check refresh makes before polling.
     */
    @Override
    public boolean isEmpty() {
        return this.expireSeconds > 0;
    }

    @Override
    public void showLoading() {
        this.expireSeconds = 5;
    }

    public HomeContentModel(HasMoreData hasMoreCallback) {
        this.hasMoreCallback = hasMoreCallback;
    }

    /**
     * Resets all cursors, cancels the poll, empties the shared cache and drops the callback.
     */
    @Override
    public void hideLoading() {
        resetState();
        clearAll();
        this.hasMoreCallback = null;
    }

    /**
     * True while the poll subscription from refresh exists, not while a request is in flight.
     */
    @Override
    public boolean isRefreshing() {
        return this.pollSubscription != null;
    }

    /**
     * Also resets the HomeFeedOneHolder toggles so background indexes start over with the new
     * list.
     */
    private void resetState() {
        this.pageResult = null;
        this.latestResult = null;
        this.latestSyncKey = 0;
        this.oldestSyncKey = 0;
        this.expireSeconds = 0;
        this.loading = false;
        HomeFeedOneHolder.resetToggles();
    }

    /**
     * The page argument is not used; every call reloads the newest content.
     */
    @Override
    public Observable<ArrayList<RecycleViewItem>> requestPage(int page) {
        return fetchFirstPage(page).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests items older than oldestSyncKey, so a page must have been parsed first;
     * parseNextPage replaces latestResult, whose hasMore then drives hasNextPage.
     */
    @Override
    public Observable<ArrayList<RecycleViewItem>> requestFirstPage() {
        return HomeContentNetManager.getHomeContentBefore(this.oldestSyncKey).observeOn(Schedulers.computation()).map(new Func1<HttpResponse<HomeContentResultModel>, ArrayList<RecycleViewItem>>() {
            @Override
            public ArrayList<RecycleViewItem> call(HttpResponse<HomeContentResultModel> response) {
                return HomeContentModel.this.parseNextPage(response);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Network and parse failures give an empty list instead of an error, because an error would
     * end the refresh poll that flatMaps this call.
     */
    public Observable<ArrayList<RecycleViewItem>> requestLatest() {
        return HomeContentNetManager.getHomeContentAfter(this.latestSyncKey).observeOn(Schedulers.computation()).map(new Func1<HttpResponse<HomeContentResultModel>, ArrayList<RecycleViewItem>>() {
            @Override
            public ArrayList<RecycleViewItem> call(HttpResponse<HomeContentResultModel> response) {
                return HomeContentModel.this.parseNewer(response);
            }
        }).onErrorReturn(new Func1<Throwable, ArrayList<RecycleViewItem>>() {
            @Override
            public ArrayList<RecycleViewItem> call(Throwable throwable) {
                return new ArrayList<>();
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public boolean hasNextPage() {
        return this.latestResult != null && this.latestResult.hasMore() && this.oldestSyncKey != 0;
    }

    private Observable<ArrayList<RecycleViewItem>> fetchFirstPage(int page) {
        // Runs when the Observable is built, not on subscribe, so the poll is cancelled and the
        // shared cache emptied even if the result is never subscribed to.
        clearAll();
        return HomeContentNetManager.requestHomeContent().observeOn(Schedulers.computation()).map(new Func1<HttpResponse<HomeContentResultModel>, ArrayList<RecycleViewItem>>() {
            @Override
            public ArrayList<RecycleViewItem> call(HttpResponse<HomeContentResultModel> response) {
                return HomeContentModel.this.parseFirstPage(response);
            }
        });
    }

    /**
     * Cursors are reset only when the response has data, so a failed load keeps the previous keys
     * and poll period.
     */
    private ArrayList<RecycleViewItem> parseFirstPage(HttpResponse<HomeContentResultModel> response) {
        ArrayList<RecycleViewItem> items = new ArrayList<>();
        if (!(response == null || response.getData() == null)) {
            resetState();
            this.pageResult = response.getData();
            this.latestResult = response.getData();
            this.expireSeconds = this.latestResult.expire_in;
            if (!CollectionUtils.isEmpty(this.latestResult.lives)) {
                items.addAll(toItems(this.latestResult.lives, false));
            }
        }
        return items;
    }

    private ArrayList<RecycleViewItem> parseNextPage(HttpResponse<HomeContentResultModel> response) {
        ArrayList<RecycleViewItem> items = new ArrayList<>();
        if (!(response == null || response.getData() == null)) {
            this.latestResult = response.getData();
            if (!CollectionUtils.isEmpty(this.latestResult.lives)) {
                items.addAll(toItems(this.latestResult.lives, false));
            }
        }
        return items;
    }

    private ArrayList<RecycleViewItem> parseNewer(HttpResponse<HomeContentResultModel> response) {
        ArrayList<RecycleViewItem> items = new ArrayList<>();
        if (!(response == null || response.getData() == null)) {
            this.pageResult = response.getData();
            if (!CollectionUtils.isEmpty(this.pageResult.lives)) {
                items.addAll(toItems(this.pageResult.lives, true));
            }
        }
        return items;
    }

    /**
     * Updates both cursors as items pass. Example: with both keys at 0 and sync_keys 30, 0, 20 in
     * order, latestSyncKey becomes 30 and oldestSyncKey becomes 30 then 20; the 0 key is skipped
     * for the oldest. Newer items take their bgIndex from toggle B, the others from toggle A.
     */
    private ArrayList<RecycleViewItem> toItems(ArrayList<LiveModel> lives, boolean reverse) {
        ArrayList<RecycleViewItem> items = new ArrayList<>();
        if (!CollectionUtils.isEmpty(lives)) {
            Iterator<LiveModel> iterator = lives.iterator();
            while (iterator.hasNext()) {
                LiveModel live = iterator.next();
                this.latestSyncKey = live.sync_key > this.latestSyncKey ? live.sync_key : this.latestSyncKey;
                if (this.oldestSyncKey == 0 && live.sync_key != 0) {
                    this.oldestSyncKey = live.sync_key;
                }
                if (live.sync_key < this.oldestSyncKey && live.sync_key > 0) {
                    this.oldestSyncKey = live.sync_key;
                }
                if (!reverse) {
                    live.bgIndex = HomeFeedOneHolder.nextToggleA();
                } else {
                    live.bgIndex = HomeFeedOneHolder.nextToggleB();
                }
                items.add(new RecycleViewItem(2, live));
            }
        }
        return items;
    }

    /**
     * Restarts the poll: cancels any current one, then, if expireSeconds is positive, checks every
     * expireSeconds seconds, the first check after one full period.
     */
    @Override
    public void refresh() {
        loadMore();
        if (!isEmpty()) {
            return;
        }
        this.pollSubscription =
        Observable.interval(this.expireSeconds, TimeUnit.SECONDS)
                .filter(new Func1<Long,  Boolean>() {
                    @Override
                    public Boolean call(Long tick) {
                        // Requests only while the shared cache is small: with expireSeconds 5,
                        // only when it holds 10 or fewer items.
                        return Boolean.valueOf(LiveHolderCache.getInstance().shouldRequest(HomeContentModel.this.expireSeconds));

                    }
                })
                .flatMap(new Func1<Long, Observable<ArrayList<RecycleViewItem>>>() {
                    @Override
                    public Observable<ArrayList<RecycleViewItem>> call(Long aLong) {
                        return requestLatest();
                    }
                })
                .subscribe(new Action1<ArrayList<RecycleViewItem>>() {
                    @Override
                    public void call(ArrayList<RecycleViewItem> latestItems) {
                        // Empty results are ignored. Otherwise the items go to the cache and a
                        // HomeEmptyEvent is posted unless a callback exists and reports more data.
                        if (!CollectionUtils.isEmpty(latestItems)) {
                            LiveHolderCache.getInstance().putAll(latestItems);
                            if (hasMoreCallback != null) {
                                if (!hasMoreCallback.hasMore()) {
                                    EventBus.getDefault().post(new HomeEmptyEvent());
                                }
                            } else {
                                EventBus.getDefault().post(new HomeEmptyEvent());
                            }
                        }
                    }
                });
    }

    /**
     * Only stops the refresh poll; no page is requested here.
     */
    @Override
    public void loadMore() {
        cancelPolling();
    }

    private void clearAll() {
        cancelPolling();
        LiveHolderCache.getInstance().clear();
    }

    private void cancelPolling() {
        if (this.pollSubscription != null) {
            this.pollSubscription.unsubscribe();
            this.pollSubscription = null;
        }
    }
}
