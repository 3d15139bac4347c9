package com.quavatro.cyvozo.alert

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.widget.activitytrack.ActivityTracker
import java.lang.ref.WeakReference

/**
 * Shows a server alert over the current activity: the text and one button that counts down the
 * seconds the alert stays; at zero the alert closes by itself. The listener hears the close.
 * Without a current activity nothing is shown.
 */
class ConfirmDialogs(
        private val remainingTime: Int,
        private val tips: String,
        private val listener: DialogInterface.OnDismissListener?
) : Runnable {

    override fun run() {
        val activity = ActivityTracker.currentActivity ?: return
        if (activity.isFinishing) return
        val dialog = AlertDialog.Builder(activity)
                .setMessage(tips)
                .setCancelable(false)
                .setPositiveButton(buttonText(activity, remainingTime), null)
                .create()
        dialog.setOnDismissListener(listener)
        dialog.show()
        AlertCenter.dialogRef = WeakReference(dialog)
        if (remainingTime > 0) {
            countDown(dialog, remainingTime)
        }
    }

    private fun countDown(dialog: AlertDialog, seconds: Int) {
        val handler = Handler(Looper.getMainLooper())
        var left = seconds
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (!dialog.isShowing) return
                left--
                if (left <= 0) {
                    dialog.dismiss()
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.text = buttonText(dialog.context, left)
                    handler.postDelayed(this, 1000L)
                }
            }
        }, 1000L)
    }

    private fun buttonText(context: android.content.Context, seconds: Int): String {
        return if (seconds > 0) context.getString(R.string.alert_ok_countdown, seconds)
        else context.getString(R.string.alert_ok)
    }

    companion object {
        /** Shows an alert through AlertCenter (on its thread; dropped before AlertCenter.init). */
        @JvmStatic
        fun show(remainingTime: Int, tips: String, listener: DialogInterface.OnDismissListener?) {
            AlertCenter.showAlert(remainingTime, tips, listener)
        }
    }
}
