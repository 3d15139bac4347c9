/*
 * Holds the request fields for the room background list; the Api annotation supplies the endpoint
 * key and URL builder, and RoomBgModel fills liveid and recordid.
 */
package com.quavatro.cyvozo.business.audio.background.model

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder
import com.quavatro.cyvozo.network.builder.ParamAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

@ParamAnnotations.Api(urlKey = "APP_HOST/api/live/bg_list", builder = InkeURLBuilder::class)
internal class RoomBgParam : ParamEntity() {
    var recordid: Int = 0
    var liveid: String = ""
    var count: Int = 12
}
