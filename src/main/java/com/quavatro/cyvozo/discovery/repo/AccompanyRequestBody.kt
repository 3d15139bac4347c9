package com.quavatro.cyvozo.discovery.repo

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * ========================================
 * [简] Request body for accompany user list.
 * [繁] 陪伴用戶列表請求體。
 */
data class AccompanyRequestBody(
    @SerializedName("tag_id")
    val tagId: Int,

    @SerializedName("exclude")
    val excludeIds: String?
) : ProguardKeep
