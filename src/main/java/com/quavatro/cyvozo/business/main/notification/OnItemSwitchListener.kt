/*
 * Callback fired when a row's toggle changes, carrying the row position, the item and the new
 * state.
 */
package com.quavatro.cyvozo.business.main.notification

import com.quavatro.cyvozo.business.main.notification.model.NotifyUser

interface OnItemSwitchListener {
  fun onSwitchChanged(pos: Int, target: NotifyUser?, checked: Boolean)
}
