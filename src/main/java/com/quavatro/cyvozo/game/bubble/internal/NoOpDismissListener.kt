/*
 * Dismiss listener whose callback does nothing, for APIs that require one.
 */
package com.quavatro.cyvozo.game.bubble.internal

import android.content.DialogInterface

internal object NoOpDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
    }
}
