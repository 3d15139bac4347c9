package com.quavatro.cyvozo.user.privilege.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/** The data of a garage answer: the vehicles, none when the server sends no list. */
class VehicleGarage(@SerializedName("items") private val list: List<VehicleGarageItem>?) : ProguardKeep {
    fun getItems(): List<VehicleGarageItem> = list ?: emptyList()
}
