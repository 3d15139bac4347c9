package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;

import java.util.ArrayList;

import rx.Observable;

public interface HomeContentSource {
    /**
     * type arrives unchanged from HomeRecentPresenter.requestPageData: 1 is a refresh, 2 is a
     * load-more.
     */
    Observable<ArrayList<RecycleViewItem>> requestContent(int type);

    void release();
}
