package com.quavatro.cyvozo.business.audio.background.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo

/** The answer of api/live/bg_list: one page of room backgrounds, and whether it is the last one. */
class GetBgList : BaseModel() {
    @SerializedName("bg_list")
    var bgList: List<RoomBgInfo>? = null

    @SerializedName("is_last")
    var isLast: Boolean = false
}
