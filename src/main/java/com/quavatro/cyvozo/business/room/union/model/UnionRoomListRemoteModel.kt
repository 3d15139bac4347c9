package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.business.room.union.model.entity.UnionRoomListData
import rx.c_2

/**
 * Implements no source interface, so callers depend on this class directly.
 */
class UnionRoomListRemoteModel {
    fun fetchRoomList(backendGuildId: Int, currentLiveId: String): c_2<UnionRoomListData.UnionRoomListInfo> {
        return UnionNetManager.instance.getRoomList(backendGuildId, currentLiveId)
    }
}
