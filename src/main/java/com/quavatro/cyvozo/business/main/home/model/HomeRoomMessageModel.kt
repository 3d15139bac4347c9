/*
 * Gson model for a page of room messages; has_more and expire_in are plain Ints, and a missing
 * lives list arrives as null until HomeRepository replaces it.
 */
package com.quavatro.cyvozo.business.main.home.model

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.common.plugin.model.LiveModel

data class HomeRoomMessageModel(@SerializedName("has_more") val hasMore: Int,
                                @SerializedName("expire_in") val expireIn: Int,
                                @SerializedName("lives") val data: ArrayList<LiveModel>?) : ApiBaseResult()
