/*
 * Retrofit declaration of a GET endpoint returning the skin configuration, wrapped in
 * ApiDataResult and emitted as an RxJava Observable.
 */
package com.quavatro.cyvozo.skin

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.skin.entity.SkinConfigResult
import io.reactivex.Observable
import retrofit2.http.GET

@ServiceName("App")
internal interface SkinConfigApi {

    @GET("/api/config/ui_switch")
    fun fetchSkinConfig(): Observable<ApiDataResult<SkinConfigResult>>
}
