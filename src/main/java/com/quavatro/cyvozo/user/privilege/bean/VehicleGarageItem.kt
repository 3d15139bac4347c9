package com.quavatro.cyvozo.user.privilege.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/** A vehicle in the garage and how many of it the user holds. */
data class VehicleGarageItem(
    @SerializedName("vehicle") val vehicle: Vehicle,
    @SerializedName("count") val count: Int
) : ProguardKeep
