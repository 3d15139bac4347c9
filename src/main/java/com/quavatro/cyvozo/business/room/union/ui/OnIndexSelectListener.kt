/*
 * Callback that reports the index of a selected item to its listener.
 */
package com.quavatro.cyvozo.business.room.union.ui

interface OnIndexSelectListener {

    fun onIndexSelected(index: Int)

}
