package com.quavatro.cyvozo.mechanism.user.resource.ranklevel

import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.mechanism.user.resource.charmranklevel.CharmRankLevelResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The user level icons, in the same shape as the charm level icons (version and resources). */
@ServiceName("App")
internal interface RankLevelApi {

    @GET("/api/resource/rank")
    fun getRankLevelRes(
            @Query("version") version: String? = null,
            @Query("scale") scale: String = "3"
    ): Observable<CharmRankLevelResult>
}
