/*
 * Turns the home-content network response into RecycleViewItem rows for a list. requestContent
 * fetches through HomeContentNetManager, converts on the computation scheduler and delivers the
 * rows on the Android main thread. Each successful conversion replaces the cached result, and
 * release() drops it. Only the past_view live entries become rows, each with view type 4.
 */
package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeContentSource;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeContentResultModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;

import rx.functions.Func1;
import rx.Observable;

public class HomeContentRepository implements HomeContentSource {

    /**
     * 首页数据源
     */
    private HomeContentResultModel result;

    @Override
    public void release() {
        clearCachedResult();
    }

    private void clearCachedResult() {
        result = null;
    }

    @Override
    public Observable<ArrayList<RecycleViewItem>> requestContent(int page) {
        // subscribeOn sets where the chain starts, and observeOn hands the finished list to
        // subscribers on the main thread, so UI code can use it directly.
        return requestContentItems(page)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    private Observable<ArrayList<RecycleViewItem>> requestContentItems(int vest) {
        // The switch to the computation scheduler comes before map, so the conversion runs off the
        // main thread whatever thread the network layer emits on.
        return HomeContentNetManager.requestHomeContent().observeOn(rx.schedulers.Schedulers.computation())
                .map(new Func1<HttpResponse<HomeContentResultModel>, ArrayList<RecycleViewItem>>() {
                    @Override
                    public ArrayList<RecycleViewItem> call(HttpResponse<HomeContentResultModel> response) {
                        return convertToItems(response);
                    }
                });
    }

    private ArrayList<RecycleViewItem> convertToItems(HttpResponse<HomeContentResultModel> response) {
        ArrayList<RecycleViewItem> newDataList = new ArrayList<>();
        // A null response or result yields an empty list and leaves the previously cached result
        // untouched.
        if (response == null || response.getResult() == null) {
            return newDataList;
        }
        // The old result is cleared only once a new non-null result has arrived.
        clearCachedResult();
        result = response.getResult();

        if (!CollectionUtils.isEmpty(result.past_view)) {
            newDataList.addAll(liveModelsToItems(result.past_view));
        }

        return newDataList;
    }

    private ArrayList<RecycleViewItem> liveModelsToItems(ArrayList<LiveModel> liveModels) {
        ArrayList<RecycleViewItem> items = new ArrayList<>();
        if (CollectionUtils.isEmpty(liveModels)) {
            return items;
        }
        for (LiveModel liveModel : liveModels) {
            // Each live model becomes one row with view type 4, in list order; for example, three
            // past_view entries give three rows.
            items.add(new RecycleViewItem(4, liveModel));
        }
        return items;
    }
}
