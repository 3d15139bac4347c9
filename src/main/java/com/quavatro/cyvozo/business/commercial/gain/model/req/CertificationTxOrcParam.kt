/*
 * Parameter object with no fields of its own for the OCR info request. Only its annotation's path
 * and builder set it apart.
 */
package com.quavatro.cyvozo.business.commercial.gain.model.req

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

@BuilderAnnotations.ApiRequest(url = "App_HOST/api/face/ocrinfo", builder = InkeDefaultURLBuilder::class)
class CertificationTxOrcParam : ParamEntity()
