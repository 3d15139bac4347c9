/*
 * Turns each HomeApi endpoint into an Observable by creating the service through ServiceFactory on
 * every call, applying a RequestOptions transformer, and, for list responses, mapping a null list
 * to an empty one. Callers therefore get non-null lists from favorites, banners, message tags and
 * room messages, while fetchRoomTags and updateFavoriteState pass the parsed result through
 * unchanged. The mapper Functions hold no state and are shared by all calls.
 */
package com.quavatro.cyvozo.business.main.home.repository

import com.galleza.android.network.RequestOptions
import com.galleza.android.network.ServiceFactory
import com.quavatro.cyvozo.business.main.home.api.HomeApi
import com.quavatro.cyvozo.business.main.home.model.ADBannerResult
import com.quavatro.cyvozo.business.main.home.model.HomeFavoriteDataResult
import com.quavatro.cyvozo.business.main.home.model.HomeFavoriteRoomResult
import com.quavatro.cyvozo.business.main.home.model.HomeRoomMessageModel
import com.quavatro.cyvozo.business.main.home.model.HomeRoomMessageTagResult
import com.quavatro.cyvozo.business.main.home.model.HomeRoomTagResult
import io.reactivex.functions.Function
import io.reactivex.Observable

object HomeRepository {

    // Each mapper swaps a missing list in the response for an empty one.
    private val FavoriteDataMapper = Function<HomeFavoriteDataResult, HomeFavoriteDataResult> {
        // Returns the same instance when the list exists; otherwise builds a new result with the
        // same uid, page and pageSize and an empty list.
        if (it.liveModelList != null) it
        else HomeFavoriteDataResult(it.uid, it.page, it.pageSize, arrayListOf())
    }

    private val PrimaryBannerMapper = Function<ADBannerResult, ADBannerResult> {
        if (it.data != null) it else ADBannerResult(arrayListOf())
    }

    /**
     * Same logic as PrimaryBannerMapper, kept as a separate instance for the type 2 request.
     */
    private val SecondaryBannerMapper = Function<ADBannerResult, ADBannerResult> {
        if (it.data != null) it else ADBannerResult(arrayListOf())
    }

    private val RoomMessageTagMapper = Function<HomeRoomMessageTagResult, HomeRoomMessageTagResult> {
        if (it.data != null) it else HomeRoomMessageTagResult(arrayListOf())
    }

    private val RoomMessageMapper = Function<HomeRoomMessageModel, HomeRoomMessageModel> {
        // hasMore and expireIn are copied into the replacement, so callers still read them when
        // lives is missing.
        if (it.data != null) it else HomeRoomMessageModel(it.hasMore, it.expireIn, arrayListOf())
    }

    /**
     * No mapper follows, so the parsed result reaches the caller as is, with no null check on its
     * contents.
     */
    fun fetchRoomTags(itemCount: Int, tagId: Int, needTag: Int, page: Int): Observable<HomeRoomTagResult> {
        return ServiceFactory.create(HomeApi::class.java)
                .fetchRoomsByTag(itemCount, tagId, needTag, page)
                .compose(RequestOptions<HomeRoomTagResult>())
    }

    fun fetchFavorites(uid: Int, page: Int, pageSize: Int): Observable<HomeFavoriteDataResult> {
        // A new HomeApi proxy is built on each call, and the request runs only when the returned
        // Observable is subscribed.
        return ServiceFactory.create(HomeApi::class.java)
                .fetchFavoriteRooms(uid, page, pageSize)
                .compose(RequestOptions<HomeFavoriteDataResult>())
                .map(FavoriteDataMapper)
    }

    /**
     * No mapper follows, so the state in the reply is passed to the caller unchanged.
     */
    fun updateFavoriteState(uid: Int, liveId: String, state: Int): Observable<HomeFavoriteRoomResult> {
        return ServiceFactory.create(HomeApi::class.java)
                .updateFavoriteState(uid, liveId, state)
                .compose(RequestOptions<HomeFavoriteRoomResult>())
    }

    /**
     * Requests banner type 1 and is the only call that passes false to RequestOptions; every other
     * call uses its no-argument form.
     */
    fun fetchAdBanners(): Observable<ADBannerResult> {
        return ServiceFactory.create(HomeApi::class.java)
                .fetchAdBanners(type = 1)
                .compose(RequestOptions<ADBannerResult>(false))
                .map(PrimaryBannerMapper)
    }

    /**
     * Same endpoint with type 2 and the default RequestOptions.
     */
    fun fetchSecondaryBanners(): Observable<ADBannerResult> {
        return ServiceFactory.create(HomeApi::class.java)
                .fetchAdBanners(type = 2)
                .compose(RequestOptions<ADBannerResult>())
                .map(SecondaryBannerMapper)
    }

    fun fetchRoomMessageTags(): Observable<HomeRoomMessageTagResult> {
        return ServiceFactory.create(HomeApi::class.java)
                .fetchRoomMessageTags()
                .compose(RequestOptions<HomeRoomMessageTagResult>())
                .map(RoomMessageTagMapper)
    }

    /**
     * All four arguments are forwarded unchanged, and RoomMessageMapper turns a missing lives list
     * into an empty one.
     */
    fun fetchRoomMessages(direction: Int, syncKey: Long, count: Int, tagId: Int): Observable<HomeRoomMessageModel> {
        return ServiceFactory.create(HomeApi::class.java)
                .fetchRoomMessages(direction, syncKey, count, tagId)
                .compose(RequestOptions<HomeRoomMessageModel>())
                .map(RoomMessageMapper)
    }
}
