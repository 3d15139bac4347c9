/*
 * Rx map step for UnionNetManager.getRoomList that unwraps the result entity and then its data,
 * and emits the inner room-list info.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.business.room.union.model.entity.UnionRoomListData
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.functions.Func1

object RoomListMapper : Func1<HttpResponse<UnionRoomListData>, UnionRoomListData.UnionRoomListInfo?> {
    override fun call(response: HttpResponse<UnionRoomListData>?): UnionRoomListData.UnionRoomListInfo? {
        return map(response)
    }

    private fun map(response: HttpResponse<UnionRoomListData>?): UnionRoomListData.UnionRoomListInfo? {
        var data: UnionRoomListData.UnionRoomListInfo? = null
        // A null response, entity or data, or isSuccess false, gives null, which is emitted as an
        // ordinary value.
        if (response != null && response.isSuccess && response.resultEntity != null && response.resultEntity.data != null) {
            data = response.resultEntity.data
        }
        return data
    }
}
