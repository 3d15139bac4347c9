/*
 * Returns true for every touch, so any view given this single shared instance consumes all touches
 * it receives.
 */
package com.quavatro.cyvozo.user.skill.ui

import android.view.MotionEvent
import android.view.View

class SwipeContentTouchBlocker internal constructor() : View.OnTouchListener {
    companion object {
        @JvmField
        val instance = SwipeContentTouchBlocker()
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return true
    }
}
