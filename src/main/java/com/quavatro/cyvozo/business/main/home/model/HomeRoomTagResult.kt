/*
 * Gson-mapped room tag response carrying a page of live rooms, a has_more flag kept as an Int, and
 * the list of available tags.
 */
package com.quavatro.cyvozo.business.main.home.model

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.common.plugin.model.LiveModel

data class HomeRoomTagResult(
    @SerializedName(value = "lives") val liveModelList : ArrayList<LiveModel>,
    @SerializedName(value = "has_more") val hasMore:Int,
    @SerializedName(value = "tags") val roomTagList : ArrayList<HomeRoomTagModel>
): ApiBaseResult()
