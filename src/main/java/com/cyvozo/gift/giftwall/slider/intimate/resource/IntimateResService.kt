package com.cyvozo.gift.giftwall.slider.intimate.resource

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.cyvozo.gift.giftwall.slider.intimate.entity.IntimateResResultModel
import io.reactivex.q
import retrofit2.b.f
import retrofit2.b.t

@ServiceName(value = "App")
interface IntimateResService {

    /**
     * Called with the version from IntimateResStore, which is "0" when no result model is cached
     * yet.
     */
    @f(a = "/api/resource/get_intimate_res")
    fun fetchIntimateRes(@t(a = "version") version: String): q<ApiDataResult<IntimateResResultModel>>
}
