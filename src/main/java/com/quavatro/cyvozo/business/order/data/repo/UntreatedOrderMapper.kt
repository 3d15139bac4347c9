/*
 * Turns the untreated-orders response into OrderEntity objects and sets orderMode to 1 on each
 * item.
 */
package com.quavatro.cyvozo.business.order.data.repo

import com.galleza.android.network.ApiDataResult
import com.quavatro.cyvozo.business.order.data.OrderEntityMapper
import com.quavatro.cyvozo.business.order.data.db.OrderEntity
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderUntreatedResult
import io.reactivex.functions.Function

internal object UntreatedOrderMapper : Function<ApiDataResult<OrderUntreatedResult>, List<OrderEntity>> {

    override fun apply(it: ApiDataResult<OrderUntreatedResult>): List<OrderEntity> {
        // A null items list gives an empty result. Otherwise there is one entity per item, in
        // response order.
        return it.data.items.orEmpty().flatMap {
            // Sets the value on the response item itself, before OrderEntityMapper reads it.
            it.orderMode = 1
            listOf(OrderEntityMapper.toOrderEntity(it))
        }
    }
}
