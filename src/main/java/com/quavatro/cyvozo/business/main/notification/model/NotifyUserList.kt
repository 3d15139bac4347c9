package com.quavatro.cyvozo.business.main.notification.model

import com.quavatro.cyvozo.common.plugin.model.BaseModel

/** One page of the live-notification list and how many users it holds in all. */
class NotifyUserList : BaseModel() {
    var users: ArrayList<NotifyUser>? = null
    var total: Int = 0
}
