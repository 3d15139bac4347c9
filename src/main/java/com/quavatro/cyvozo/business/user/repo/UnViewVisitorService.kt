/*
 * Declares the Retrofit GET call whose response body becomes ApiDataResult wrapping
 * UnViewVisitorModel.
 */
package com.quavatro.cyvozo.business.user.repo

import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.business.user.repo.bean.UnViewVisitorModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit leaves a null query value out of the URL, so a null id sends the request without uid.
 */
@ServiceName(value = "App")
interface UnViewVisitorService {
    /* 获取未查看访客数量 */
    @GET(value = "/api/user/not_view_visitor_num")
    fun fetchUnViewVisitorNum(@Query(value = "uid") id: Int?): Observable<ApiDataResult<UnViewVisitorModel>>
}
