package com.quavatro.cyvozo.business.user.account.api

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.business.user.account.entity.FriendShipData
import io.reactivex.q
import retrofit2.b.f
import retrofit2.b.t

@ServiceName(value = "App")
interface FriendshipApi {

    /**
     * Arguments go out as req_uid and want_all; the reply body is read as FriendShipData.
     */
    @f(a = "/api/user/intimate_config_get")
    fun getIntimateConfig(
        @t(a = "req_uid") reqUid: Int,
        @t(a = "want_all") wantAll: Boolean
    ): q<ApiDataResult<FriendShipData>>
}
