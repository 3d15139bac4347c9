/*
 * Gson model for one room message tag with its id and display name; invite_desc may be absent, so
 * desc is nullable.
 */
package com.quavatro.cyvozo.business.main.home.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class HomeRoomMessageTagModel(@SerializedName("tagid") val id: Int,
                                   @SerializedName("tag_name") val name: String,
                                   @SerializedName("invite_desc") val desc: String?) : ProguardKeep
