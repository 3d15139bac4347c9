/*
 * Wraps the tag_list array; tags stays null when that key is absent.
 */
package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Data(
    @SerializedName("tag_list") val tags: List<Tag>?
) : ProguardKeep
