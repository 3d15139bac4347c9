package com.quavatro.cyvozo.business.main.notification.model

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

/** A page of the live-notification list: start is an item offset, count the page size. */
@BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/user/relation/notify_list", builder = InkeDefaultURLBuilder::class)
class NotifyFansListParam : ParamEntity() {
    @JvmField var start: Int = 0
    @JvmField var count: Int = 0
}

/** Turns the live notification of one followed user on (switch 1) or off (0). */
@BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/user/relation/notify_switch", builder = InkeDefaultURLBuilder::class)
class SwitchNotifyParam : ParamEntity() {
    @JvmField var target_uid: Int = 0
    @JvmField var switch: Int = 0
}

