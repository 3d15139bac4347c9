package com.quavatro.cyvozo.business.room.union.presenter.contract;

import com.quavatro.cyvozo.business.room.union.model.entity.UnionRoomListData;

/**
 * The union room list screen, told when the list has loaded. Java, since the presenter hands on
 * whatever the mapper gave (null when the response was unusable).
 */
public interface UnionRoomCallback {
    void onRoomListLoaded(UnionRoomListData.UnionRoomListInfo data);
}
