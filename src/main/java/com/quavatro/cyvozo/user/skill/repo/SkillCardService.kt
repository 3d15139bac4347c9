/*
 * Retrofit interface for the guild skill card endpoints, marked @ServiceName("App"). The three
 * POST calls send JSON bodies with an explicit UTF-8 content type. Each body is a wrapper object,
 * and for apply and sort that wrapper holds an already-serialized JSON string. The two GET calls
 * take no parameters. One returns the card list directly, and the other returns it inside
 * AllCardModel.
 */
package com.quavatro.cyvozo.user.skill.repo

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.user.skill.repo.bean.AllCardModel
import com.quavatro.cyvozo.user.skill.repo.bean.CardIdWrapper
import com.quavatro.cyvozo.user.skill.repo.bean.CardListWrapper
import com.quavatro.cyvozo.user.skill.repo.bean.CardWrapper
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

@ServiceName("App")
interface SkillCardService {

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/guild/skill_card/apply")
    fun applyCard(@Body body: CardWrapper): Observable<ApiBaseResult>

    @GET("/api/guild/skill_card_setting")
    fun getCardSettings(): Observable<ApiDataResult<List<CardInfo>>>

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/guild/skill_card/sort")
    fun sortCards(@Body body: CardListWrapper): Observable<ApiBaseResult>

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/guild/skill_card/delete")
    fun deleteCard(@Body body: CardIdWrapper): Observable<ApiBaseResult>

    @GET("/api/guild/skill_card")
    fun getAllCards(): Observable<ApiDataResult<AllCardModel>>

}
