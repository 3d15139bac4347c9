package com.quavatro.cyvozo.business.order.data.repo.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Description: 订单取消原因
 *
 */
data class OrderCancelReason(
        @SerializedName("type") val id: Int,
        @SerializedName("type_comment") val comment: String
) : ProguardKeep
