/*
 * Outcome of a room-message load: a success flag, a looper flag and optional error text.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

data class RecRoomMessageLoadStatus(val succeed: Boolean, val looper: Boolean, val error: String? = null)
