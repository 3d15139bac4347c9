/*
 * Requests feed labels from a HomeFeedLabelSource and shows them on the view on the main thread. A
 * null response becomes an empty list. Errors are only logged.
 */
package com.quavatro.cyvozo.business.main.home.feed;

import com.quavatro.cyvozo.business.main.home.feed.contract.HomeFeedLabelSource;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeFeedLabelView;
import com.quavatro.cyvozo.business.main.home.model.HomeFeedLabelRepository;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelResponseModel;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeFeedLabelPresenter {

    private HomeFeedLabelView view;
    private HomeFeedLabelSource model;
    /**
     * Each loadLabels call adds its subscription here.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    public HomeFeedLabelPresenter(HomeFeedLabelView view) {
        this.view = view;
        this.model = new HomeFeedLabelRepository();
    }

    public void loadLabels() {
        // observeOn moves onNext to the Android main thread, so showLabels runs there.
        Subscription s = model.requestLabels().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HomeFeedLabelResponseModel>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.d("HomeFeedLabelPresenter request reqFeedLabels onRegisterError:" + e.getMessage());
            }

            @Override
            public void onNext(HomeFeedLabelResponseModel model) {
                AppLogger.d("HomeFeedLabelPresenter request reqFeedLabels onNext");

                if(view == null) {
                    return;
                }

                // Inside onNext the parameter named model shadows the presenter's model field; a
                // null response shows an empty label list rather than leaving the view untouched.
                view.showLabels(model == null ? new ArrayList<>() : model.tags);
            }
        });

        subscriptions.add(s);
    }
}
