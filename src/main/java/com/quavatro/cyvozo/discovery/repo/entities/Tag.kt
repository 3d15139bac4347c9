/*
 * Holds a tag mapped from JSON, with an integer id and a non-null name.
 */
package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Tag(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
) : ProguardKeep
