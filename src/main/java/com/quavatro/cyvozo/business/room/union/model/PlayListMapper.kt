/*
 * Rx map step for UnionNetManager.getPlayList that unwraps two levels, the response's result
 * entity and then its data, and emits the inner play-list info.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.business.room.union.model.entity.UnionPlayListData
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.functions.Func1

object PlayListMapper : Func1<HttpResponse<UnionPlayListData>, UnionPlayListData.UnionPlayListInfo?> {

    override fun call(response: HttpResponse<UnionPlayListData>?): UnionPlayListData.UnionPlayListInfo? {
        return map(response)
    }

    private fun map(response: HttpResponse<UnionPlayListData>?): UnionPlayListData.UnionPlayListInfo? {
        var data: UnionPlayListData.UnionPlayListInfo? = null
        // Any null link or a false isSuccess gives null, which goes downstream as a normal value,
        // not as an error.
        if (response != null && response.isSuccess && response.resultEntity != null && response.resultEntity.data != null) {
            data = response.resultEntity.data
        }
        return data
    }
}
