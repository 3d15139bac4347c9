package com.cyvozo.gift.giftwall.slider.intimate.network;

import com.galleza.android.network.ServiceName;
import com.cyvozo.gift.giftwall.slider.intimate.entity.IntimateWallResult;

import io.reactivex.q;

import retrofit2.b.f;
import retrofit2.b.t;

/**
 * 挚友礼物墙数据网络服务
 */
@ServiceName(value = "App")
public interface IntimateWallApi {
    /**
     * Sends the query fields live_id, live_uid and bz_type. The response is parsed into
     * IntimateWallResult.
     */
    @f(a = "/api/resource/user_gifts")
    q<IntimateWallResult> fetchUserGifts(@t(a = "live_id") String liveId,
                                         @t(a = "live_uid") int liveUid,
                                         @t(a = "bz_type") int bzType);
}
