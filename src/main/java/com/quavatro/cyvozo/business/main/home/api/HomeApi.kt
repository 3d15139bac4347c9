/*
 * Retrofit endpoints for the home screen, each returning an RxJava Observable that HomeRepository
 * wraps. Every parameter goes into the URL query string, and all six calls are GET requests,
 * including the one that changes a room's favorite state.
 */
package com.quavatro.cyvozo.business.main.home.api

import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.business.main.home.model.ADBannerResult
import com.quavatro.cyvozo.business.main.home.model.HomeFavoriteDataResult
import com.quavatro.cyvozo.business.main.home.model.HomeFavoriteRoomResult
import com.quavatro.cyvozo.business.main.home.model.HomeRoomMessageModel
import com.quavatro.cyvozo.business.main.home.model.HomeRoomMessageTagResult
import com.quavatro.cyvozo.business.main.home.model.HomeRoomTagResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

@ServiceName("App")
interface HomeApi {

    /**
     * needtag is an Int flag rather than a Boolean, so the caller picks the value sent.
     */
    @GET("/api/link/room_all")
    fun fetchRoomsByTag(@Query("count") itemCount: Int,
                        @Query("tagid") tagId: Int,
                        @Query("needtag") needTag: Int,
                        @Query("page") page: Int): Observable<HomeRoomTagResult>

    @GET("/api/room/collect/get_my_collects")
    fun fetchFavoriteRooms(@Query("uid") uid: Int,
                           @Query("page") page: Int,
                           @Query("pagesize") pageSize: Int): Observable<HomeFavoriteDataResult>

    /**
     * Although this changes server state, it is a GET call, so uid, liveId and state all travel in
     * the query string.
     */
    @GET("/api/room/collect/update_collect_state")
    fun updateFavoriteState(@Query("uid") uid: Int,
                            @Query("liveid") liveId: String,
                            @Query("state") state: Int): Observable<HomeFavoriteRoomResult>

    /**
     * type selects which banner set comes back; HomeRepository passes 1 for primary banners and 2
     * for secondary ones.
     */
    @GET("/api/activity/banner_list")
    fun fetchAdBanners(@Query("type") type: Int): Observable<ADBannerResult>

    @GET("/api/link/fetch_label")
    fun fetchRoomMessageTags(): Observable<HomeRoomMessageTagResult>

    /**
     * direction and sync_key are forwarded as given to page through the message feed; the response
     * carries has_more and expire_in alongside the rooms.
     */
    @GET("/api/link/fetch_v2")
    fun fetchRoomMessages(@Query("direction") direction: Int,
                          @Query("sync_key") syncKey: Long,
                          @Query("count") count: Int,
                          @Query("tagid") tagId: Int): Observable<HomeRoomMessageModel>
}
