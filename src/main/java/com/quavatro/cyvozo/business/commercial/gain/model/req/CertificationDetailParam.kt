/*
 * Parameter object for the certification detail request. The annotation gives the endpoint path
 * and builder, and card_platform is a fixed, read-only value.
 */
package com.quavatro.cyvozo.business.commercial.gain.model.req

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

@BuilderAnnotations.ApiRequest(url = "App_HOST/api/cert/taxes-get-detail", builder = InkeDefaultURLBuilder::class)
class CertificationDetailParam : ParamEntity() {
    val card_platform = "77Voice"
}
