/*
 * Drives the home feed list. requestPageData loads a page through HomePageDataSource, shows the
 * items and posts HomeRefreshEvent; when the model is empty, or a non-first page comes back empty
 * or fails, it also asks the model to refresh. A separate one-second timer loop pulls items from
 * LiveHolderCache into the view while the view is attached, and hasMore reports whether that loop
 * is running. release stops the loop. destroy also hides loading, drops the model and cancels page
 * requests.
 */
package com.quavatro.cyvozo.business.main.home.feed;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.contract.HasMoreData;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeFeedView;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomePageDataSource;
import com.quavatro.cyvozo.business.main.home.model.HomeContentModel;
import com.quavatro.cyvozo.business.main.home.model.LiveHolderCache;
import com.quavatro.cyvozo.business.main.home.ui.event.HomeRefreshEvent;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeFeedPresenter implements HasMoreData {

    private HomeFeedView view;
    private HomePageDataSource model;
    CompositeSubscription subscriptions = new CompositeSubscription();

    public HomeFeedPresenter(HomeFeedView view) {
        this.view = view;
        model = new HomeContentModel(this);
    }

    public void requestPageData(final int page) {
        // page 2 requests the first page, page 1 refreshes the list
        final boolean request_first = page == 2;
        // Only page 1 makes onNext clear the view first. Every page except 2 posts
        // HomeRefreshEvent and runs the error recovery in onError.
        final boolean refresh = page == 1;
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }

        // fetchPage uses requestFirstPage for page 2 and requestPage(page) for any other value.
        Subscription subscription = fetchPage(page, request_first).subscribe(new Subscriber<ArrayList<RecycleViewItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // For non-first requests the event is posted with its second argument true on
                // failure, while onNext posts it without that argument.
                if (!request_first) {
                    EventBus.getDefault().post(new HomeRefreshEvent(0, true));
                }
                AppLogger.d("home requestPageData error  ");
                if (e != null) {
                    AppLogger.d("home requestPageData error msg=  " + e.getMessage());
                    e.printStackTrace();
                }

                // On failure of a non-first request, the view shows its empty state. An empty
                // model is refreshed directly; a non-empty model that is not already refreshing
                // first shows loading and then refreshes.
                if (!request_first && view != null && model != null) {
                    view.showEmpty();
                    if (model.isEmpty()) {
                        refreshModel();
                    } else {
                        if (!model.isRefreshing()) {
                            model.showLoading();
                            refreshModel();
                        }
                    }
                }
            }


            public void onNext(ArrayList<RecycleViewItem> feedItems) {
                if (!request_first) {
                    EventBus.getDefault().post(new HomeRefreshEvent(0));
                }
                if (refresh) {
                    view.clearItems();
                }

                // request_first is passed to showItems as its second argument.
                view.showItems(feedItems, request_first);
                // Example: page 3 returns an empty list while the model holds data and is not
                // refreshing, so showLoading runs and then refreshModel.
                if (model.isEmpty()) {
                    refreshModel();
                } else {
                    if (!request_first && (CollectionUtils.isEmpty(feedItems))) {
                        if (!model.isRefreshing()) {
                            model.showLoading();
                            refreshModel();
                        }
                    }
                }
            }
        });
        subscriptions.add(subscription);
    }


    private Observable<ArrayList<RecycleViewItem>> fetchPage(int page, boolean request_first) {
        if (request_first) {
            return model.requestFirstPage();
        }
        return model.requestPage(page);
    }

    public boolean hasMoreData() {
        return model.hasNextPage();
    }

    public boolean isModelLoading() {
        return model.isLoading();
    }

    public boolean isViewActive() {
        return view != null && view.isViewAttached();
    }

    /**
     * A non-null value means the timer loop is running; hasMore reads exactly this.
     */
    private Subscription feedSubscription;
    public void startTimerLoop() {
        // The loop is started only while the model is empty.
        if (!model.isEmpty()) {
            return;
        }
        // Each one-second tick takes one item from LiveHolderCache while the view is attached;
        // otherwise it emits null, which onTimerItem ignores.
        feedSubscription = Observable.interval(1L, TimeUnit.SECONDS).map(new Func1<Long, RecycleViewItem>() {
            @Override
            public RecycleViewItem call(Long aLong) {
                return currentItem(aLong);
            }

            public RecycleViewItem currentItem(Long aLong) {
                if (!isViewActive()) {
                    return null;
                }
                return LiveHolderCache.getInstance().takeOne();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RecycleViewItem>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                AppLogger.d("startTimerLoopFeedConsumer error " + (throwable == null ? "" : throwable.getMessage()));
                throwable.printStackTrace();
            }

            @Override
            public void onNext(RecycleViewItem feedItem) {
                onTimerItem(feedItem);
            }

            public void onTimerItem(RecycleViewItem feedItem) {
                if (view == null) {
                    return;
                }
                if (!isViewActive()) {
                    return;
                }
                if (feedItem != null) {
                    view.addItem(feedItem);
                }
            }
        });
    }

    public void stopTimerLoop() {
        if (feedSubscription != null) {
            feedSubscription.unsubscribe();
            feedSubscription = null;
        }
    }

    /**
     * Reports true only while the timer loop subscription exists.
     */
    @Override
    public boolean hasMore() {
        return feedSubscription != null;
    }

    /**
     * Stops the timer loop, then calls model.loadMore through cancelModelLoad.
     */
    public void release() {
        stopTimerLoop();
        cancelModelLoad();
    }

    /**
     * The isRefreshing check means a refresh already in progress is not started a second time.
     */
    private void refreshModel() {
        if (model != null) {
            if (!model.isRefreshing()) {
                model.refresh();
            }
        }
    }

    private void cancelModelLoad() {
        if (model != null) {
            model.loadMore();
        }
    }

    /**
     * hideLoading is called before the model is dropped. Clearing the subscriptions afterwards
     * keeps a pending page result from reaching the view.
     */
    public void destroy() {
        release();
        if (model != null) {
            model.hideLoading();
            model = null;
        }
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
    }

}
