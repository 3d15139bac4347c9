package com.quavatro.cyvozo.business.main.home.feed.contract;

/** The views fed by HomeHeadRecommendPresenter: recommendation tags and live lists. */
public interface HomeRecommendContract extends HomeRecommendView {
}
