/*
 * Retrofit declaration of the GET request for a user's gift wall, returning an RxJava Observable
 * of IntimateWallResult.
 */
package com.cyvozo.gift.giftwall.slider.intimate.network;

import com.galleza.android.network.ServiceName;
import com.cyvozo.gift.giftwall.slider.intimate.entity.IntimateWallResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 挚友礼物墙数据网络服务
 */
@ServiceName(value = "App")
public interface IntimateWallApi {
    /**
     * Each argument becomes a query parameter named by its annotation; the caller supplies bzType.
     */
    @GET(value = "/api/resource/user_gifts")
    Observable<IntimateWallResult> fetchUserGifts(@Query(value = "live_id") String liveId,
                                         @Query(value = "live_uid") int liveUid,
                                         @Query(value = "bz_type") int bzType);
}
