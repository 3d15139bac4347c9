/*
 * Declares the three discovery endpoints as a Retrofit interface whose calls return RxJava
 * Observables. DiscoveryRepository creates an instance through HttpGo for each request.
 */
package com.quavatro.cyvozo.discovery.repo

import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.discovery.repo.entities.AccompanyResult
import com.quavatro.cyvozo.discovery.repo.entities.BannerResult
import com.quavatro.cyvozo.discovery.repo.entities.TagsResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * ========================================
 * [简] Discovery API service interface.
 * [繁] 探索 API 服務介面。
 */
@ServiceName("App")
interface DiscoveryApi {

    /**
     * The banner type is sent as a query parameter; DiscoveryRepository always passes 5.
     */
    @GET("/api/activity/banner_list")
    fun getBanners(@Query("type") bannerType: Int): Observable<BannerResult>

    @GET("/api/accompany/get_tag")
    fun getTags(): Observable<TagsResult>

    /**
     * Gson serializes the body into the tag_id and exclude fields.
     */
    @POST("/api/accompany/get_user_list")
    fun getAccompanyUsers(@Body requestBody: AccompanyRequestBody): Observable<AccompanyResult>
}
