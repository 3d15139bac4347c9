package com.quavatro.cyvozo.alert

import android.content.DialogInterface
import com.quavatro.cyvozo.common.widget.activitytrack.ActivityTracker
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService
import com.quavatro.cyvozo.mechanism.user.UserManager

/** Closes a logout alert: the user is signed out and the login screen opens over the current activity. */
class LogoutDismissListener : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        UserManager.getInstance().logout()
        val activity = ActivityTracker.currentActivity ?: return
        ServiceCenter.get(LoginService::class.java).startLogin(activity, "SERVER_LOGOUT")
    }
}
