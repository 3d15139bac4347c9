/*
 * Adapts MxNetManager.fetchData to RoomDataSource by mapping each page response to its inner Data,
 * emitting null when the model or its data is missing.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.business.room.data.source.RoomDataSource;
import com.quavatro.cyvozo.business.room.model.entity.MxDataModel;

import rx.Observable;

public class MxDataRepository implements RoomDataSource {
    public MxDataRepository() {
    }

    @Override
    public Observable<MxDataModel.Data> fetchData(String offset) {
        return MxNetManager.fetchData(offset).map(model -> {
            return toData(model);
        });
    }

    private static MxDataModel.Data toData(MxDataModel model) {
        return model != null && model.data != null ? model.data : null;
    }
}
