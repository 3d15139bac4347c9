/*
 * Exposes buyer-side and seller-side order lists as LiveData. Both lists are queried once, at
 * construction, against a single server-time snapshot.
 */
package com.quavatro.cyvozo.business.user.account.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.business.order.ServiceTimeUtils
import com.quavatro.cyvozo.business.order.data.OrderManager
import com.quavatro.cyvozo.business.order.data.db.OrderEntity

/**
 * 订单列表页的VM
 */
class OrderListViewModel: ViewModel() {
    val buyerOrders: LiveData<List<OrderEntity>>
    val sellerOrders: LiveData<List<OrderEntity>>

    init {
        // Read only once, so both queries share the same time bound, and it stays fixed for the
        // ViewModel's lifetime.
        val timeMills = ServiceTimeUtils.getServerTime()
        buyerOrders = OrderManager.getInstance().getOrderDao().queryBuyerOrders(timeMills)
        sellerOrders = OrderManager.getInstance().getOrderDao().querySellerOrders(timeMills)
    }
}
