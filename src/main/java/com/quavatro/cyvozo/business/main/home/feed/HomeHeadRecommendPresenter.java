/*
 * Loads the home header's recommended content. For any live_type other than 77 it asks a
 * HomeHeadRecommendSource: catid 1 shows only tags, and other catids show the live list. For
 * live_type 77 it loads the current user's favorites through FavoriteModelImpl. Each load cancels
 * earlier subscriptions, so only the latest request reaches the view. favoriteList remembers the
 * last favorites result and decides hasMoreRecommend. Every outcome except showing tags posts
 * HomeRefreshEvent(0, true).
 */
package com.quavatro.cyvozo.business.main.home.feed;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.audio.favorite.FavoriteModelImpl;
import com.quavatro.cyvozo.business.audio.favorite.pojo.FavoriteMyList;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeHeadRecommendSource;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeRecommendView;
import com.quavatro.cyvozo.business.main.home.model.HomeHeadRecommendModelImpl;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeHeadRecommendResultModel;
import com.quavatro.cyvozo.business.main.home.ui.event.HomeRefreshEvent;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeHeadRecommendPresenter {

    private HomeRecommendView view;
    private HomeHeadRecommendSource model;
    /**
     * Set only by a favorites load; non-favorite loads reset it to null, and a favorites response
     * without live data also leaves it null.
     */
    private FavoriteMyList favoriteList;
    private CompositeSubscription subscriptions = new CompositeSubscription();


    public HomeHeadRecommendPresenter(HomeRecommendView view) {
        this.view = view;
        model = new HomeHeadRecommendModelImpl();
    }


    /**
     * refresh reaches showLiveList only as the boolean refresh == 1; page and catid are passed to
     * the source unchanged.
     */
    public void loadRecommend(final int page, int live_type, int catid, final int refresh) {
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }

        // live_type 77 loads the user's favorites instead
        if (77 != live_type) {
            // Resetting here makes hasMoreRecommend fall back to the model's requesting state for
            // non-favorite loads.
            favoriteList = null;
            Subscription basic = model.requestHeadRecommend(page, live_type, catid, refresh)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HomeHeadRecommendResultModel>() {
                        @Override
                        public void onCompleted() {
                            AppLogger.d("HomeHeadRecommendPresenter request recommend completed");
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppLogger.d("HomeHeadRecommendPresenter request recommend error");
                            EventBus.getDefault().post(new HomeRefreshEvent(0, true));
                            if (view != null) {
                                view.hideLoading();
                            }
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(HomeHeadRecommendResultModel datas) {
                            handleRecommend(datas);
                        }

                        public void handleRecommend(HomeHeadRecommendResultModel model) {
                            AppLogger.d("HomeHeadRecommendPresenter request recommend onNext");
                            if (view != null && model != null) {
                                // With catid 1 only the tags are shown and the lives in the same
                                // result are ignored, and no refresh event is posted.
                                if (catid == 1) {
                                    AppLogger.info("HomeRecommendSlideView-refresh-tags:" +
                                            (CollectionUtils.isEmpty(model.tags) ? "empty" : (model.tags.size())));
                                    view.showRecommendTags(model.tags);
                                } else {
                                    view.showLiveList(model.lives, refresh == 1);
                                    EventBus.getDefault().post(new HomeRefreshEvent(0, true));
                                }
                            } else {
                                // A null result, or a view that is gone, still posts the event.
                                EventBus.getDefault().post(new HomeRefreshEvent(0, true));
                            }
                        }
                    });
            subscriptions.add(basic);
        } else {
            loadFavorites(refresh, page);
        }
    }

    /**
     * The favorites response is reduced on a computation thread. A missing response, data or live
     * list becomes null, which onFavoritesLoaded shows as an empty list.
     */
    private void loadFavorites(final int refresh, int page) {
        Subscription subscription = FavoriteModelImpl.requestFavorites(UserManager
                .getInstance().getUid(), refresh, page, null).observeOn(Schedulers.computation()).map(new Func1<HttpResponse<FavoriteMyList>, FavoriteMyList>() {
            @Override
            public FavoriteMyList call(HttpResponse<FavoriteMyList> favoriteMyListHttpResponse) {
                return extractFavorites(favoriteMyListHttpResponse);
            }

            public FavoriteMyList extractFavorites(HttpResponse<FavoriteMyList> response) {
                if (response == null || response.getData() == null || response.getData().live == null) {
                    return null;
                }
                return response.getData();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FavoriteMyList>() {
            @Override
            public void onCompleted() {
                AppLogger.d("HomeHeadRecommendPresenter request recommend completed");
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.d("HomeHeadRecommendPresenter request recommend error");
                EventBus.getDefault().post(new HomeRefreshEvent(0, true));
                if (view != null) {
                    view.hideLoading();
                }
                e.printStackTrace();
            }

            @Override
            public void onNext(FavoriteMyList favoriteMyList) {
                onFavoritesLoaded(favoriteMyList);
            }

            public void onFavoritesLoaded(FavoriteMyList datas) {
                AppLogger.d("HomeHeadRecommendPresenter request recommend onNext");
                if (view == null) {
                    EventBus.getDefault().post(new HomeRefreshEvent(0, true));
                    return;
                }
                // Stores the result even when it is null, which sends hasMoreRecommend back to
                // model.isRequesting.
                favoriteList = datas;
                view.showLiveList(datas == null ? new ArrayList<>() : datas.live, refresh == 1);
                EventBus.getDefault().post(new HomeRefreshEvent(0, true));
            }
        });

        subscriptions.add(subscription);
    }

    public boolean hasMoreRecommend() {
        if (favoriteList != null) {
            // Example: 20 or more favorites report true, while 19 or a null list report false.
            return !(favoriteList.live == null || favoriteList.live.size() < 20);
        }
        // Outside favorites mode the answer is whether the model is currently requesting; a null
        // model gives false.
        return model != null && model.isRequesting();
    }

    /**
     * The subscriptions and the model's head recommend data are cleared but the model is kept, so
     * the presenter can load again after release.
     */
    public void release() {
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
        if (model != null) {
            model.clearHeadRecommend();
        }
    }

}
