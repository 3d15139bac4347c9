/*
 * Callback contract a screen implements for the certification flow: a loading state, one callback
 * per loaded model, the save outcome and an error message. The load callbacks take detail types
 * that differ from the response models CertificationApi emits.
 */
package com.quavatro.cyvozo.business.commercial.gain.ui.certification

import com.quavatro.cyvozo.business.commercial.gain.entity.CertificationDataDetailModel
import com.quavatro.cyvozo.business.commercial.gain.entity.CetificationTxOrcDataDetailModel
import com.quavatro.cyvozo.business.commercial.gain.entity.CetificationTxOrcResultDetailModel
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.network.http.response.HttpResponse

/**
 * Load callbacks get only models that arrived; onSaveResult gets the whole response.
 */
interface CertificationView {
    fun showLoading()
    fun onDetailLoaded(detail: CertificationDataDetailModel)
    fun onTxOcrDataLoaded(detail: CetificationTxOrcDataDetailModel)
    fun onTxOcrResultLoaded(detail: CetificationTxOrcResultDetailModel)
    fun onSaveResult(response: HttpResponse<BaseModel>)
    /**
     * Receives only a message string, so the view gets no error code or response body.
     */
    fun showError(errorMsg: String)
}
