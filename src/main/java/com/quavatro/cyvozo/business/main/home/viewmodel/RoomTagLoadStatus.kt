/*
 * Carries a room tag load's outcome: success flag and optional error.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

data class RoomTagLoadStatus (
        val succeed: Boolean, val error: String? = null
)
