/*
 * Defines the callbacks the fans screen implements so the presenter can push loaded users,
 * appended pages, toggle outcomes and errors.
 */
package com.quavatro.cyvozo.business.main.notification

import com.quavatro.cyvozo.business.main.notification.model.NotifyUser

interface NotifyContract {

  interface View {
    fun showUsers(users: List<NotifyUser>?)

    fun appendUsers(users: List<NotifyUser>?)

    fun showSwitchResult(targetUid: Int, checked: Boolean, success: Boolean, message: String)

    fun showError(message: String)
  }

}
