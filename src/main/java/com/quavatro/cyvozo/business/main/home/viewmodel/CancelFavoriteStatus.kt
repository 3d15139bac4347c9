/*
 * Carries the outcome of cancelling a favorite: a success flag and optional error text.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

data class CancelFavoriteStatus(val succeed: Boolean, val error: String? = null)
