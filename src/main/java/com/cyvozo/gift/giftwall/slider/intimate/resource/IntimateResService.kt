/*
 * Retrofit declaration of the GET call to /api/resource/get_intimate_res on the service named App.
 * It passes the data version as the "version" query parameter.
 */
package com.cyvozo.gift.giftwall.slider.intimate.resource

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.cyvozo.gift.giftwall.slider.intimate.entity.IntimateResResultModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

@ServiceName(value = "App")
interface IntimateResService {

    @GET(value = "/api/resource/get_intimate_res")
    fun fetchIntimateRes(@Query(value = "version") version: String): Observable<ApiDataResult<IntimateResResultModel>>
}
