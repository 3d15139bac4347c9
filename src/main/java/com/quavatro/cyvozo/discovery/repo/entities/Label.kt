/*
 * Holds a label mapped from JSON, pairing a color string with a name; either may be null.
 */
package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Label(
    @SerializedName("color") val colorString: String?,
    @SerializedName("name") val name: String?
) : ProguardKeep
