/*
 * Outcome of a recommended-room load: a success flag, the page number and optional error text.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

data class RecRoomLoadStatus(val succeed: Boolean, val page: Int, val error: String? = null)
