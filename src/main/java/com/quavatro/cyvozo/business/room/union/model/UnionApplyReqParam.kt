/*
 * Request parameters for the guild apply request, carrying the live id; the annotation names the
 * endpoint and the URL builder used.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

@BuilderAnnotations.ApiRequest(url = "App_HOST/api/guild/apply_request", builder = InkeDefineUrlBuilder::class)
data class UnionApplyReqParam(var liveid: String = "") : ParamEntity()
