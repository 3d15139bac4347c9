/*
 * Declares the Retrofit endpoints that read and write the per-contact intimate style options, and
 * the JSON bodies the two write calls post. Each request names the other user as uid2 and the
 * signed-in user as uid1. uid1 is filled from UserManager by default when the call is made or the
 * body is built.
 */
package com.quavatro.cyvozo.business.imchat.repo

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.business.imchat.model.IntimateStyleConfigModel
import com.quavatro.cyvozo.mechanism.user.UserManager
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

@ServiceName("App")
interface IntimateStyleService {

    @GET("/api/user/intimate_get_option_one")
    fun reqIntimateStyleConfig(
            @Query("uid2") otherUid: Int,
            @Query("uid1") myUid: Int = UserManager.ins().uid
    ): Observable<ApiDataResult<IntimateStyleConfigModel>>


    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/user/intimate_set_option_one")
    fun setIntimateStyleOption(
            @Body param: IntimateSetStyleParam
    ): Observable<ApiBaseResult>


    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/user/intimate_set_top")
    fun setIntimateTop(
            @Body param: IntimateSetTopParam
    ): Observable<ApiBaseResult>

    /**
     * The style flags are nested under the key update, next to uid1 and uid2.
     */
    data class IntimateSetStyleParam
    constructor(
            @SerializedName("uid2") val otherUid: Int,
            val update: IntimateStyleConfig,
            @SerializedName("uid1") val myUid: Int = UserManager.ins().uid
    ) : ProguardKeep

    /**
     * isTop is sent under the key istop.
     */
    data class IntimateSetTopParam
    constructor(
            @SerializedName("uid2") val otherUid: Int,
            @SerializedName("istop") val isTop: Boolean,
            @SerializedName("uid1") val myUid: Int = UserManager.ins().uid
    ) : ProguardKeep

    /**
     * These fields are serialized under their own names, chat_bubble and chat_bg, because they
     * carry no SerializedName.
     */
    data class IntimateStyleConfig
    constructor(
            val top: Boolean,
            val chat_bubble: Boolean,
            val chat_bg: Boolean
    ) : ProguardKeep

}
