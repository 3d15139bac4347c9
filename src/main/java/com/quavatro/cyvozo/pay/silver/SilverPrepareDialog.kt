/*
 * Shows a loading dialog that the user cannot dismiss. When the dialog appears it records a start
 * time and starts the loading animation. dismiss clears pending handler messages before closing.
 * cancel stops the animation first.
 */
package com.quavatro.cyvozo.pay.silver

import android.content.Context
import android.os.Bundle
import android.os.Handler
import com.galleza.common.ui.dialog.BaseDialog
import com.quavatro.cyvozo.R
import kotlinx.android.synthetic.main.dialog_silver_pay_prepare.*

class SilverPrepareDialog(context: Context) : BaseDialog(context, R.style.SilverPrepareDialogStyle) {
    private var startTime = 0L
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Neither outside touches nor the back key close it, so only code can call dismiss or
        // cancel.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.dialog_silver_pay_prepare)
        setOnShowListener {
            startTime = System.currentTimeMillis()
            loading.startAnim()
        }
    }

    override fun dismiss() {
        handler.removeMessages(8264)
        val now = System.currentTimeMillis()
        super.dismiss()
    }

    override fun cancel() {
        loading.stopAnim()
        super.cancel()
    }
}
