/*
 * Parameter object posted by saveCertification. The platform value is fixed, while the image URLs,
 * type, source and image origin are mutable fields filled in before sending.
 */
package com.quavatro.cyvozo.business.commercial.gain.model.req

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

@BuilderAnnotations.ApiRequest(url = "App_HOST/api/cert/taxes-save", builder = InkeDefaultURLBuilder::class)
class CertificationSaveParam : ParamEntity() {

    val card_platform: String = "77Voice"
    var card_source: Int = 1
    var card_img_url_f: String = ""
    var card_img_url_b: String = ""
    var card_type = 1
    /**
     * Stays 0 unless set; saveCertification always overwrites it with its imgFrom argument.
     */
    var img_from: Int = 0
}
