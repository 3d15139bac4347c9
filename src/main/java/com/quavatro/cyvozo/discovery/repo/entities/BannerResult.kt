package com.quavatro.cyvozo.discovery.repo.entities

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName

/**
 * ========================================
 * [简] Wrapper for banner list API response.
 * [繁] 輪播列表 API 回應封裝。
 */
data class BannerResult(
    @SerializedName("banner_list")
    val items: List<BannerItem>?
) : ApiBaseResult()
