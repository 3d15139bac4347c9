/*
 * Builds the super-admin permission request and hands it to the HTTP worker, whose Observable
 * SuperAdminManager subscribes to.
 */
package com.quavatro.cyvozo.business.superadmin.model

import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.Observable

object SuperAdminModel : ProguardKeep {
    fun getSuperAdminPermission(): Observable<HttpResponse<SuperAdmin>> {
        val httpParams = SuperAdminParam()
        val httpResponse = HttpResponse(SuperAdmin::class.java)
        return HttpWorkerWrapper.get(httpParams, httpResponse, null, 3.toByte())
    }
}
