/*
 * Fetches the raw app-config entry keyed ss_bubble_config as a BubbleConfig wrapped in
 * ApiDataResult.
 */
package com.quavatro.cyvozo.game.bubble.repo

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.game.bubble.entity.BubbleConfig
import io.reactivex.Observable
import retrofit2.http.GET

/**
 * 节奏大师Service
 */
@ServiceName("Serviceik")
interface BubbleConfigService {

    /**
     * The config key is fixed in the path's query string, so callers pass no arguments.
     */
    @GET("/api/appconfig/get_raw?key=ss_bubble_config")
    fun getBubbleConfig(): Observable<ApiDataResult<BubbleConfig>>
}
