package com.galleza.android.floatkit.widget

import android.view.ViewGroup

/**
 * The size a float popup asks for; a popup sets it in configureParams before it is placed.
 */
class FloatViewEvent {
    var width: Int = PopupParamsCompanion.width
    var height: Int = PopupParamsCompanion.height

    /** The size of a popup banner: the window's full width, as tall as its content. */
    companion object PopupParamsCompanion {
        val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
        val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
