/*
 * Holds the request fields for the share report. The ApiRequest annotation ties the class to the
 * report URL and to InkeDefineUrlBuilder. Each property defaults to an empty string or 0.
 */
package com.quavatro.cyvozo.linkedme.model

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

/**
 * linkedme分享上报参数
 */
@BuilderAnnotations.ApiRequest(
    url = "App_HOST/api/linkme/report", builder = InkeDefineUrlBuilder::class
)
/**
 * Because every parameter has a default, the class can also be built with no arguments and its
 * fields set afterwards through the var properties.
 */
data class ReportShareParam(
    var share_id: String = "",
    var link: String = "",
    /**
     * html链接
     */
    var h5_url: String = "",
    var channel: String = "",
    /**
     * 功能项
     */
    var feature: String = "",
    /**
     * 是否新下用户: 1 是, 0 老用户
     */
    var is_new_user: Int = 0,
    var type: String = "",
    /**
     * 房间id
     */
    var live_id: String = "",
    var from: String = ""
) : ParamEntity()
