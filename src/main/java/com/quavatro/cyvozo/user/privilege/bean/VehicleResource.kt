package com.quavatro.cyvozo.user.privilege.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/** The animation resource of a vehicle, by id (-1: none). */
data class VehicleResource(@SerializedName("id") val id: Int) : ProguardKeep
