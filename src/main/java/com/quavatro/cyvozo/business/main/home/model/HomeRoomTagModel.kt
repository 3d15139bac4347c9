/*
 * Gson-mapped room tag holding a numeric id under "tagid" and its display text under "tag_name".
 */
package com.quavatro.cyvozo.business.main.home.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class HomeRoomTagModel (
    @SerializedName("tagid") val tagId: Int,
    @SerializedName("tag_name") val tagName: String
) : ProguardKeep
