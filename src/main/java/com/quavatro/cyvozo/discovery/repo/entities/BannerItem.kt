package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * ========================================
 * [简] Banner image item entity.
 * [繁] 輪播圖片項目實體。
 */
data class BannerItem(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("pic")
    val imageUrl: String?,

    @SerializedName("jmp_url")
    val linkUrl: String?
) : ProguardKeep
