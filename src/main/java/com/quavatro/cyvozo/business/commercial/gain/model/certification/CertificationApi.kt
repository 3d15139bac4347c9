/*
 * Builds the request parameter objects for the certification endpoints and hands each one to
 * HttpWorkerWrapper, returning an Rx Observable of a typed HttpResponse. Each method creates a
 * fresh parameter object, copies in any arguments, and chooses GET or POST. Only the save call
 * posts. The response wrapper is built from the model class, so each stream emits that model type.
 * No state is kept between calls.
 */
package com.quavatro.cyvozo.business.commercial.gain.model.certification

import com.quavatro.cyvozo.business.commercial.gain.entity.CertificationDetailModel
import com.quavatro.cyvozo.business.commercial.gain.entity.CetificationTxOrcDataDetailModel
import com.quavatro.cyvozo.business.commercial.gain.entity.CetificationTxOrcResultModel
import com.quavatro.cyvozo.business.commercial.gain.model.req.CertificationDetailParam
import com.quavatro.cyvozo.business.commercial.gain.model.req.CertificationSaveParam
import com.quavatro.cyvozo.business.commercial.gain.model.req.CertificationTxOrcParam
import com.quavatro.cyvozo.business.commercial.gain.model.req.CertificationTxOrcResultParam
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.Observable

object CertificationApi {

    // The last argument of each request is the cache type: no cache.

    @JvmStatic
    fun saveCertification(
        cardImgUrlFacade: String,
        cardImgUrlObverse: String,
        imgFrom: Int
    ): Observable<HttpResponse<BaseModel>> {
        val param = CertificationSaveParam()
        param.card_img_url_f = cardImgUrlFacade
        param.card_img_url_b = cardImgUrlObverse
        // Type and source are fixed at 1 here whatever the defaults are, so only the two image
        // URLs and the image origin vary per call.
        param.card_type = 1
        param.card_source = 1
        param.img_from = imgFrom
        // The third argument is passed as null in all four requests.
        return HttpWorkerWrapper.post(
            param, HttpResponse(
                BaseModel::class.java
            ), null, 0.toByte()
        )
    }

    @JvmStatic
    fun fetchCertificationDetail(): Observable<HttpResponse<CertificationDetailModel>> {
        // The detail request takes no caller input; its only field is the fixed platform value in
        // the parameter class.
        val param = CertificationDetailParam()
        return HttpWorkerWrapper.get(
            param, HttpResponse(
                CertificationDetailModel::class.java
            ), null, 0.toByte()
        )
    }

    @JvmStatic
    fun fetchTxOcrData(): Observable<HttpResponse<CetificationTxOrcDataDetailModel>> {
        val param = CertificationTxOrcParam()
        return HttpWorkerWrapper.get(
            param, HttpResponse(
                CetificationTxOrcDataDetailModel::class.java
            ), null, 0.toByte()
        )
    }

    @JvmStatic
    fun fetchTxOcrResult(order_no: String): Observable<HttpResponse<CetificationTxOrcResultModel>> {
        val param = CertificationTxOrcResultParam()
        // The order number is copied unchanged, and nothing here checks it for an empty value.
        param.order_no = order_no
        return HttpWorkerWrapper.get(
            param, HttpResponse(
                CetificationTxOrcResultModel::class.java
            ), null, 0.toByte()
        )
    }
}
