/*
 * Response payload for get_cancel_reasons, with a reasons list that may be null.
 */
package com.quavatro.cyvozo.business.order.data.repo.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Gson can leave reasons null, and CancelReasonsMapper maps null to an empty list.
 */
data class OrderCancelReasonsResult(
        @SerializedName("reasons") val reasons: List<OrderCancelReason>?
) : ProguardKeep
