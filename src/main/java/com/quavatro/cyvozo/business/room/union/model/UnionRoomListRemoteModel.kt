/*
 * Fetches a guild's room list in one call through UnionNetManager.getRoomList, with no state and
 * no source interface.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.business.room.union.model.entity.UnionRoomListData
import rx.Observable

class UnionRoomListRemoteModel {
    fun fetchRoomList(backendGuildId: Int, currentLiveId: String): Observable<UnionRoomListData.UnionRoomListInfo?>? {
        return UnionNetManager.getRoomList(backendGuildId, currentLiveId)
    }
}
