package com.galleza.android.floatkit.order

import com.quavatro.cyvozo.base.ui.toast.toast
import com.quavatro.cyvozo.business.order.data.OrderManager
import io.reactivex.functions.Consumer

internal object AcceptErrorConsumer : Consumer<Throwable> {
    override fun accept(value: Throwable) {
        toast("接单失败：${value.message}")
        OrderManager.instance.syncOrders()
    }
}
