package com.quavatro.cyvozo.business.main.notification

import com.quavatro.cyvozo.business.main.notification.model.NotifyUser

/** Told when the switch of a row of the live-notification list is toggled: its position, user and new state. */
interface OnItemClickListener {
    fun onItemClick(position: Int, data: NotifyUser?, checked: Boolean)
}
