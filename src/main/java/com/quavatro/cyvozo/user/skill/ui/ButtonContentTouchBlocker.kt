/*
 * Returns true for every touch, so the view holding this one shared instance swallows all touches
 * it receives.
 */
package com.quavatro.cyvozo.user.skill.ui

import android.view.MotionEvent
import android.view.View

class ButtonContentTouchBlocker internal constructor() : View.OnTouchListener {
    companion object {
        @JvmField
        val instance = ButtonContentTouchBlocker()
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return true
    }
}
