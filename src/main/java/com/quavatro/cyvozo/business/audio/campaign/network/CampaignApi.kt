/*
 * Declares the Retrofit GET request for the banner list, returned as an RxJava Observable.
 */
package com.quavatro.cyvozo.business.audio.campaign.network

import com.galleza.android.network.ServiceName
import io.reactivex.Observable
import retrofit2.http.GET

@ServiceName("App")
interface CampaignApi {

    @GET("api/activity/banner_list?type=3")
    fun getBannerList(): Observable<CampaignResult>
}
