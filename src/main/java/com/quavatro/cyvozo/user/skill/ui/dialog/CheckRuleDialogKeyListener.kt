/*
 * Consumes back-key presses for a dialog and leaves every other key to the dialog's default
 * handling.
 */
package com.quavatro.cyvozo.user.skill.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent

object CheckRuleDialogKeyListener : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {

        // Only the down event is consumed, and returning false for the rest lets other keys work
        // normally.
        return event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK

    }

}
