/*
 * Requests pages of home content from a HomeContentRepository and passes them to a HomePageView. A
 * type code selects the mode. Type 2 appends a page, and type 1 replaces the list after
 * showLoadingState. Any other value replaces the list without that call. Each request clears the
 * previous subscription first, so only the newest request delivers. Every request that is not type
 * 2 also posts a HomeRefreshEvent on the default EventBus: one argument on success, and true added
 * on failure.
 */
package com.quavatro.cyvozo.business.main.home.feed;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeContentSource;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomePageView;
import com.quavatro.cyvozo.business.main.home.model.HomeContentRepository;
import com.quavatro.cyvozo.business.main.home.ui.event.HomeRefreshEvent;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;

public class HomeRecentPresenter {
    private HomePageView view;
    private HomeContentSource model;
    /**
     * Reused across requests. clear unsubscribes and removes the current members but keeps the
     * composite usable, which unsubscribe would not.
     */
    rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public HomeRecentPresenter(HomePageView view) {
        this.view = view;

        this.model = new HomeContentRepository();
    }

    public void requestPageData(int type) {
        // type 2 appends the next page, type 1 is a refresh
        final boolean loadMore = type == 2;
        final boolean refresh = type == 1;

        // Cancels the earlier page request, so a slow older response cannot append or replace
        // after a newer one has been issued.
        if (this.subscriptions != null && this.subscriptions.hasSubscriptions()) {
            this.subscriptions.clear();
        }

        this.subscriptions.add(this.fetchPage(type, loadMore).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!loadMore) {
                    // Only non-append requests report the failure outward. A failed load-more
                    // leaves the list and its state as they were.
                    EventBus.getDefault().post(new HomeRefreshEvent(1, true));
                }

                AppLogger.d("home requestPageData error  ");
                if (e != null) {
                    AppLogger.d("home requestPageData error msg=  " + e.getMessage());
                    e.printStackTrace();
                }

                if (!loadMore) {
                    HomeRecentPresenter.this.view.showErrorState();
                }
            }

            @Override
            public void onNext(Object o) {
                // The raw Subscriber receives Object, so this cast relies on requestContent
                // emitting ArrayList<RecycleViewItem>.
                this.onPageItems((ArrayList<RecycleViewItem>) o);
            }

            public void onPageItems(ArrayList<RecycleViewItem> items) {
                if (!loadMore) {
                    EventBus.getDefault().post(new HomeRefreshEvent(1));
                }

                if (refresh) {
                    // Runs before showItems and only for type 1. For example, type 0 goes straight
                    // to showItems with loadMore false.
                    HomeRecentPresenter.this.view.showLoadingState();
                }

                // When loadMore is true the view is asked to append the items, otherwise to
                // replace its list with them.
                HomeRecentPresenter.this.view.showItems(items, loadMore);
            }
        }));
    }

    private Observable<ArrayList<RecycleViewItem>> fetchPage(int type, boolean loadMore) {
        return this.model.requestContent(type);
    }

    public void release() {
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }

        if (this.subscriptions != null && this.subscriptions.hasSubscriptions()) {
            // Cancels any page request still pending, so no callback reaches the view after
            // release.
            this.subscriptions.clear();
        }
    }
}
