package com.quavatro.cyvozo.business.main.repo

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import io.reactivex.q
import retrofit2.b.f

@ServiceName("App")
interface HomeTabApi {

    /**
     * The payload arrives wrapped in ApiDataResult, with HomeTabData inside.
     */
    @f(a = "/appconfig/switch")
    fun fetchTabConfig(): q<ApiDataResult<HomeTabData>>
}
