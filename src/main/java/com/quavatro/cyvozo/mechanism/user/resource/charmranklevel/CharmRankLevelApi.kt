/*
 * Declares the Retrofit endpoint for the charm rank resource, bound to the service registered as
 * App.
 */
package com.quavatro.cyvozo.mechanism.user.resource.charmranklevel

import com.galleza.android.network.ServiceName
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

@ServiceName("App")
internal interface CharmRankLevelApi {

    /**
     * The repository passes only version, so scale stays "3" and ui_version stays 1.
     */
    @GET("/api/resource/charm_rank")
    fun getCharmRankLevelRes(
            @Query("version") version: String? = null,
            @Query("scale") scale: String = "3",
            @Query("ui_version") ui_version: Int = 1
    ): Observable<CharmRankLevelResult>
}
