/*
 * Declares the Retrofit endpoint for a user's intimate configuration. req_uid picks the user and
 * want_all is sent as a flag; the parsed FriendShipData comes back wrapped in ApiDataResult as an
 * RxJava Observable.
 */
package com.quavatro.cyvozo.business.user.account.api

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.business.user.account.entity.FriendShipData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

@ServiceName(value = "App")
interface FriendshipApi {

    @GET(value = "/api/user/intimate_config_get")
    fun getIntimateConfig(
        @Query(value = "req_uid") reqUid: Int,
        @Query(value = "want_all") wantAll: Boolean
    ): Observable<ApiDataResult<FriendShipData>>
}
