/*
 * Rx map step for UnionNetManager.getUnionCount that passes the count payload on only when the
 * response exists and reports success.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.business.room.union.model.entity.UnionCountData
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.functions.Func1

object CountMapper : Func1<HttpResponse<UnionCountData>, UnionCountData?> {

    override fun call(response: HttpResponse<UnionCountData>?): UnionCountData? {
        return map(response)
    }

    private fun map(response: HttpResponse<UnionCountData>?): UnionCountData? {
        var data: UnionCountData? = null
        // For example, isSuccess false with a non-null payload still yields null.
        if (response != null && response.isSuccess && response.resultEntity != null) {
            data = response.resultEntity
        }
        return data
    }
}
