/*
 * Callback a skin-aware view implements to redraw after a skin change.
 */
package com.quavatro.cyvozo.skin

interface SkinChangeListener {

    fun onSkinChanged()
}
