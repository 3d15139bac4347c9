/*
 * Rx map step for UnionNetManager.getUserApplyInfo that returns the user's guild-apply payload, or
 * null when the response is absent, unsuccessful or empty.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.business.room.union.model.entity.UnionUserApplyData
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.functions.Func1

object UserApplyMapper : Func1<HttpResponse<UnionUserApplyData>, UnionUserApplyData?> {

    override fun call(response: HttpResponse<UnionUserApplyData>?): UnionUserApplyData? {
        return map(response)
    }

    private fun map(response: HttpResponse<UnionUserApplyData>?): UnionUserApplyData? {
        var data: UnionUserApplyData? = null
        // A response with isSuccess false returns null even when an entity is present.
        if (response != null && response.isSuccess && response.resultEntity != null) {
            data = response.resultEntity
        }
        return data
    }
}
