/*
 * Shows a two-row menu whose checked row matches the current status, with 1 paired to the on row
 * and 2 to the off row. Tapping a row reports that row's code through OnMenuClickListener and then
 * cancels the dialog. Tapping the row that already matches status only closes the dialog, so the
 * listener hears only changes.
 */
package com.quavatro.cyvozo.business.user.account.ui.dialog

import android.os.Bundle
import android.widget.CheckedTextView
import com.galleza.common.ui.dialog.BaseDialog
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils

/**
 *    Dialog for accompany status menu(on-accompanying and stop-accompanying).
 ******************************************************************************
 */
class AccompanyOptionsDialog protected constructor() :
        BaseDialog(null) {

    private lateinit var listener: OnMenuClickListener
    private var status: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_accompany_status_menu)
        // Any status other than 1 or 2, such as the default 0, leaves both rows unchecked.
        findViewById<CheckedTextView>(R.id.option_status_on).isChecked = status == 1
        findViewById<CheckedTextView>(R.id.option_status_off).isChecked = status == 2

        findViewById<CheckedTextView>(R.id.option_status_on).setOnClickListener {
            // Taps that ClickUtils.isFastClick flags as too quick are dropped, so one gesture
            // cannot report twice.
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            if (status == 1) {
                cancel()
                return@setOnClickListener
            }
            listener.onMenuClick(1)
            cancel()
        }

        findViewById<CheckedTextView>(R.id.option_status_off).setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            if (status == 2) {
                cancel()
                return@setOnClickListener
            }
            listener.onMenuClick(2)
            cancel()
        }
    }

    /**
     * Called with 1 or 2, and only when that code differs from the dialog's status.
     */
    interface OnMenuClickListener {
        fun onMenuClick(status: Int)
    }
}
