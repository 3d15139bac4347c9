/*
 * Builds a background-list request for a live room and returns it as an Rx Observable of
 * DataResponse wrapping GetBgList, with RoomBgParam carrying the fields.
 */
package com.quavatro.cyvozo.business.audio.background.model

import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.mechanism.http.HttpClient
import com.quavatro.cyvozo.network.http.response.DataResponse
import rx.Observable

object RoomBgModel : ProguardKeep {
    fun reqRoomBgListData(liveId: String, page: Int, recordId: Int): Observable<DataResponse<GetBgList>> =
            with(RoomBgParam()) {
                this.liveid = liveId
                this.recordid = recordId
                HttpClient.get(this, DataResponse(GetBgList::class.java), null, 0.toByte())
            }
}
