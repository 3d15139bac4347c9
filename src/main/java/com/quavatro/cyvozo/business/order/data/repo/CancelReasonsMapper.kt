package com.quavatro.cyvozo.business.order.data.repo

import com.galleza.android.network.ApiDataResult
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCancelReason
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCancelReasonsResult
import io.reactivex.functions.Function

internal object CancelReasonsMapper : Function<ApiDataResult<OrderCancelReasonsResult>, List<OrderCancelReason>?> {

    /**
     * Returns the reasons list as received, with no filtering or copying; no list gives an empty one.
     */
    override fun apply(it: ApiDataResult<OrderCancelReasonsResult>): List<OrderCancelReason>? {
        return it.data.reasons ?: emptyList()
    }
}
