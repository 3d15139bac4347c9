/*
 * Retrofit interface, under the App service name, that GETs /appconfig/switch and wraps the tab
 * configuration in ApiDataResult.
 */
package com.quavatro.cyvozo.business.main.repo

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import io.reactivex.Observable
import retrofit2.http.GET

@ServiceName("App")
interface HomeTabApi {

    @GET(value = "/appconfig/switch")
    fun fetchTabConfig(): Observable<ApiDataResult<HomeTabData>>
}
