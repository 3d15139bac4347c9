package com.quavatro.cyvozo.business.commercial.gain.presenter

import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.business.commercial.gain.model.certification.CertificationApi
import com.quavatro.cyvozo.business.commercial.gain.ui.certification.CertificationView
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.network.http.response.HttpResponse

/**
 * Drives the ID card upload screen: loads the certification detail and the OCR order data, fetches
 * the OCR result of a finished order and commits the two card images. While a commit runs the
 * view's progress dialog shows (showError with no text) until showLoading closes it.
 */
class CertificationPresenter(private val view: CertificationView) {

    fun loadDetail() {
        CertificationApi.fetchCertificationDetail().subscribe({ response ->
            val detail = response.resultEntity?.data
            if (response.isSuccess && detail != null) {
                view.onDetailLoaded(detail)
            } else {
                ToastDispatcher.show(response.errorMessage)
            }
        }, { e -> ToastDispatcher.show(e.message) })
    }

    fun loadOcrState() {
        CertificationApi.fetchTxOcrData().subscribe({ response ->
            val data = response.resultEntity
            if (response.isSuccess && data != null && data.code == 0) {
                view.onTxOcrDataLoaded(data)
            } else {
                ToastDispatcher.show(data?.error_msg ?: response.errorMessage)
            }
        }, { e -> ToastDispatcher.show(e.message) })
    }

    fun loadOrder(orderNo: String) {
        CertificationApi.fetchTxOcrResult(orderNo).subscribe({ response ->
            val result = response.resultEntity
            if (response.isSuccess && result != null && result.code == 0 && result.data != null) {
                view.onTxOcrResultLoaded(result.data)
            } else {
                ToastDispatcher.show(result?.error_msg ?: response.errorMessage)
            }
        }, { e -> ToastDispatcher.show(e.message) })
    }

    fun commitImages(facadeUrl: String, obverseUrl: String, imgFrom: Int) {
        view.showError("")
        CertificationApi.saveCertification(facadeUrl, obverseUrl, imgFrom).subscribe({ response ->
            view.showLoading()
            view.onSaveResult(response)
        }, { e ->
            view.showLoading()
            view.onSaveResult(HttpResponse(BaseModel::class.java).apply { fail(-1, e.message) })
        })
    }
}
