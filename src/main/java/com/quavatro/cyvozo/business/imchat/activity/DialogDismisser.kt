/*
 * Handles a dialog's dismiss event by calling dismiss on that same dialog.
 */
package com.quavatro.cyvozo.business.imchat.activity

import android.content.DialogInterface

internal object DialogDismisser  : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        di.dismiss()
    }

}
