/*
 * Outcome of a banner load: a success flag and optional error text.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

data class RecBannerLoadStatus(val succeed: Boolean, val error: String? = null)
