/*
 * Holds two Intimate lists read from the show and all JSON keys; either one is null when its key
 * is absent.
 */
package com.quavatro.cyvozo.business.user.account.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.Intimate

data class FriendShipData(
    @SerializedName("show") val lightUpFriends: List<Intimate>?,
    @SerializedName("all") val allFriends: List<Intimate>?
) : ProguardKeep
