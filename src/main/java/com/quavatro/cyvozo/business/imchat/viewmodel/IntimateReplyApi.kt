/*
 * Declares the Retrofit endpoints for intimate invitations: a GET for the reply status of one
 * event id, and a GET to a caller-given URL that returns only the base result.
 */
package com.quavatro.cyvozo.business.imchat.viewmodel

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

@ServiceName("App")
interface IntimateReplyApi {
    @GET("/api/user/intimate_apply_info")
    fun fetchApplyInfo(@Query("eventid") eventId: Int): Observable<ApiDataResult<IntimateReplyStatus>>

    @GET
    fun fetchByUrl(@Url url: String): Observable<ApiBaseResult>
}
