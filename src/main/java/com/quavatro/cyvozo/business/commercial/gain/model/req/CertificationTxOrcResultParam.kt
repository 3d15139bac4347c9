/*
 * Parameter object for the OCR result request. order_no starts empty, and fetchTxOcrResult fills
 * it from its argument before the GET.
 */
package com.quavatro.cyvozo.business.commercial.gain.model.req

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

@BuilderAnnotations.ApiRequest(url = "App_HOST/api/face/ocrresult", builder = InkeDefaultURLBuilder::class)
class CertificationTxOrcResultParam : ParamEntity() {
    var order_no = ""
}
