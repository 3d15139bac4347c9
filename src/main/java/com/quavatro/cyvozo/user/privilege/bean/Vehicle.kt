package com.quavatro.cyvozo.user.privilege.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * One vehicle of the garage. [id] is the vehicle id (-1 for the "default" entry the list adds);
 * [resource] names the vehicle's animation resource. [expireTime] is the validity text shown for
 * an owned vehicle and [duration] the remaining time in seconds of one in the bag.
 */
data class Vehicle(
    @SerializedName("vehicle_id") val vehicleId: Int,
    @SerializedName("child_id") val childId: Int,
    @SerializedName("level") val level: Int,
    @SerializedName("icon") val icon: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("res") val res: VehicleResource?,
    @SerializedName("desc") val desc: String?,
    @SerializedName("is_selected") val isSelected: Boolean,
    @SerializedName("duration") val duration: Long = 0
) : ProguardKeep {
    val id: Int get() = vehicleId
    val resource: VehicleResource get() = res ?: VehicleResource(-1)
    val iconUrl: String? get() = icon
    val expireTime: String? get() = desc
}
