package com.quavatro.cyvozo.business.room.data.source;

import com.quavatro.cyvozo.business.room.model.entity.MxDataModel;

import rx.Observable;

/** Where the new-users square's pages come from, page by page from an offset. */
public interface RoomDataSource {
    Observable<MxDataModel.Data> fetchData(String offset);
}
