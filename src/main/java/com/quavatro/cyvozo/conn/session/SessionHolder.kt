package com.quavatro.cyvozo.conn.session

import com.quavatro.cyvozo.mechanism.user.UserManager

/** The session of the logged-in user that the connection and config requests carry ("" when logged out). */
object SessionHolder {
    @JvmStatic
    val session: String
        get() = UserManager.getInstance().session ?: ""
}
