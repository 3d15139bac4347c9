/*
 * Holds the home tab index parsed from the JSON field home_tab_index.
 */
package com.quavatro.cyvozo.business.main.repo

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class HomeTabData(@SerializedName("home_tab_index") val index: Int):ProguardKeep
