/*
 * Builds IntimateResService through HttpGo and sends the data version to the intimate resource
 * endpoint, wrapped in HttpTransformer(false). The caller subscribes to the result and checks
 * success.
 */
package com.cyvozo.gift.giftwall.slider.intimate.resource

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.HttpGo
import com.galleza.android.network.HttpTransformer
import com.cyvozo.gift.giftwall.slider.intimate.entity.IntimateResResultModel
import io.reactivex.Observable

object IntimateResRequest {

    fun requestIntimateRes(version: String): Observable<ApiDataResult<IntimateResResultModel>> {
        return HttpGo.createService(IntimateResService::class.java)
            .fetchIntimateRes(version)
            .compose(HttpTransformer(false))
    }
}
