package com.quavatro.cyvozo.business.main.notification.model

import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.UserModel

/** One followed user of the live-notification list and whether their going live notifies me (1 on, 0 off). */
class NotifyUser : ProguardKeep {
    var user: UserModel? = null
    var switch: Int = 0
}
