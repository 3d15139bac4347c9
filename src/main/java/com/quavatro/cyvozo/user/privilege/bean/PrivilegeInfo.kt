package com.quavatro.cyvozo.user.privilege.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/** The text to confirm before a vehicle is used; null when there is nothing to confirm. */
data class PrivilegeInfo(@SerializedName("message") val message: String?) : ProguardKeep
