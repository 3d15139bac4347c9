/*
 * Rx map step for UnionNetManager.getUserAllCards that passes the skill-card payload on only when
 * the response is present, successful and carries an entity.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.business.room.union.model.entity.UnionUserAllCardData
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.functions.Func1

object UserAllCardMapper : Func1<HttpResponse<UnionUserAllCardData>, UnionUserAllCardData?> {

    override fun call(response: HttpResponse<UnionUserAllCardData>?): UnionUserAllCardData? {
        return map(response)
    }

    private fun map(response: HttpResponse<UnionUserAllCardData>?): UnionUserAllCardData? {
        var data: UnionUserAllCardData? = null
        // Otherwise it yields null rather than throwing, so subscribers see a null value, not an
        // error.
        if (response != null && response.isSuccess && response.resultEntity != null) {
            data = response.resultEntity
        }
        return data
    }
}
