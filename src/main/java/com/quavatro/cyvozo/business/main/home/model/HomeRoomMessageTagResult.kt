/*
 * Gson wrapper for the tag list; data is a nullable var, unlike the other models' vals.
 */
package com.quavatro.cyvozo.business.main.home.model

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName

data class HomeRoomMessageTagResult(@SerializedName("tags") var data: ArrayList<HomeRoomMessageTagModel>?) : ApiBaseResult()
