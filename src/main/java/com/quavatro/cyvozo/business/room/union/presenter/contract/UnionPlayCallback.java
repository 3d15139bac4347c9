package com.quavatro.cyvozo.business.room.union.presenter.contract;

import com.quavatro.cyvozo.business.room.union.model.entity.UnionPlayListData;

/**
 * The union play list screen, told when a page of the list has loaded. Java, since the presenter
 * hands on whatever the mapper gave (null when the response was unusable).
 */
public interface UnionPlayCallback {
    void onDataLoaded(UnionPlayListData.UnionPlayListInfo data);
}
