package com.quavatro.cyvozo.business.imchat.viewmodel

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * 挚友邀请回复状态
 */
data class IntimateReplyStatus(
    @SerializedName("status")
    val status: Int,
    @SerializedName("comment")
    val mailComment: String?,
    @SerializedName("tips")
    val mailTips: String
) : ProguardKeep
