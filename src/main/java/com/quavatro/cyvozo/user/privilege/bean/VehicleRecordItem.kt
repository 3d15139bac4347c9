package com.quavatro.cyvozo.user.privilege.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/** One acquisition record: which vehicle, from where, when, and for how long (seconds). */
data class VehicleRecordItem(
    @SerializedName("icon") val iconUrl: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("from") val from: String?,
    @SerializedName("time") val time: String?,
    @SerializedName("duration") val duration: Long
) : ProguardKeep
