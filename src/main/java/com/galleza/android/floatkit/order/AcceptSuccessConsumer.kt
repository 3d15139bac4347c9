package com.galleza.android.floatkit.order

import com.galleza.android.network.ApiDataResult
import com.quavatro.cyvozo.base.ui.toast.toast
import com.quavatro.cyvozo.business.order.data.OrderManager
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderResultInfo
import com.quavatro.cyvozo.logger.AppLogger
import io.reactivex.functions.Consumer

internal object AcceptSuccessConsumer : Consumer<ApiDataResult<OrderResultInfo>> {
    override fun accept(value: ApiDataResult<OrderResultInfo>) {
        toast(value.message)
        AppLogger.i("收到的订单弹框：接单成功")
        OrderManager.instance.syncOrders()
    }
}
