/*
 * Listens for pushed connection messages and turns "s.warn" events into dialogs posted on a
 * handler that init creates. init must run first, on a thread with a Looper, because the
 * no-argument Handler binds to the calling thread's looper. Until then the handler is null and
 * every post is silently skipped. Each entry of the message's "ms" array yields one alert: entries
 * from "logout" go through showAlert with a LogoutDismissListener, and all others go through
 * AlertMessageRunnable.
 */
package com.quavatro.cyvozo.alert

import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import com.inke.conn.ConnectionManager
import com.inke.conn.core.message.MessageListener
import com.quavatro.cyvozo.common.widget.activitytrack.ActivityTracker
import com.quavatro.cyvozo.logger.AppLogger
import java.lang.ref.WeakReference
import org.json.JSONObject

object AlertCenter {
    /**
     * Assigned only by init, so code outside cannot swap the thread that alerts run on.
     */
    var handler: Handler? = null
        private set
    var dialogRef: WeakReference<Dialog>? = null

    private object AlertMessageListener : MessageListener {
        override fun onNewMsg(message: JSONObject) {
            AppLogger.log("AlertMessageCenter get message $message")
            // The event name is read from the nested "b" object, while the alert list "ms" is read
            // from the top-level message.
            val content = message.optJSONObject("b")
            when (content?.optString("ev")) {
                "s.warn" -> {
                    // Without a foreground activity, the whole message is dropped rather than
                    // queued.
                    if (ActivityTracker.currentActivity == null) {
                        return
                    }
                    val ms = message.optJSONArray("ms")
                    val len = ms.length()
                    for (i in 0 until len) {
                        // Each entry must carry "c" and "remaining_time"; getString and getInt
                        // throw JSONException when either is absent, and "from" is optional.
                        val tips = ms.getJSONObject(i).getString("c")
                        val remainingTime = ms.getJSONObject(i).getInt("remaining_time")
                        val from = if (ms.getJSONObject(i).has("from")) {
                            ms.getJSONObject(i).getString("from")
                        } else {
                            ""
                        }
                        if (from == "logout") {
                            showAlert(remainingTime, tips, LogoutDismissListener())
                        } else {
                            handler?.post(AlertMessageRunnable(remainingTime, tips))
                        }
                    }
                }
            }
        }
    }

    fun init() {
        handler = Handler()
        ConnectionManager.getInstance().addMessageListener(AlertMessageListener)
    }

    /**
     * Posts a ConfirmDialogs runnable, so the dialog is built on the handler's thread; this does
     * nothing before init.
     */
    fun showAlert(remainingTime: Int, tips: String, listener: DialogInterface.OnDismissListener?) {
        handler?.post(ConfirmDialogs(remainingTime, tips, listener))
    }
}
