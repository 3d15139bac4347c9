/*
 * Reports a share to the server. reportShare copies its arguments into a ReportShareParam and
 * posts it through HttpWorkerWrapper. It returns an Observable of the response, parsed as
 * ReportResult.
 */
package com.quavatro.cyvozo.linkedme.model

import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.Observable

object ReportShareApi {

    /**
     * linkedme分享上报接口
     */
    fun reportShare(
        shareId: String,
        link: String,
        h5Url: String,
        channel: String,
        feature: String,
        isNewUser: Boolean,
        type: String,
        liveId: String,
        from: String
    ): Observable<HttpResponse<ReportResult>> {
        return HttpWorkerWrapper.post(
            ReportShareParam(
                share_id = shareId,
                link = link,
                h5_url = h5Url,
                channel = channel,
                feature = feature,
                is_new_user = if (isNewUser) 1 else 0,
                type = type,
                live_id = liveId,
                from = from
            ), HttpResponse(ReportResult::class.java), null, 0
        )
    }
}
