package com.quavatro.cyvozo.business.order.data.repo

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.HttpTransformer
import com.galleza.android.network.ServiceFactory
import com.quavatro.cyvozo.business.order.data.db.OrderEntity
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCancelParams
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCancelReason
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCheckParams
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCommitParams
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderIdParams
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderListInfo
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderResultInfo
import io.reactivex.q

/**
 * Description: 订单仓库
 *
 */
object OrderRepository {

    /**
     * Every method here asks ServiceFactory for OrderService on each call; this object keeps no
     * instance. Arguments go into OrderCommitParams by position, and four of them are Int, so
     * swapping two still compiles.
     */
    fun commitOrder(playUid: Int, skillClass: Int, round: Int, orderStart: Long,
                    price: Int): q<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
                .commitOrder(OrderCommitParams(playUid, skillClass, round, orderStart, price))
                .a(HttpTransformer(true))
    }

    /**
     * Returns the same OrderListInfo type as getReceiptList; only the endpoint differs.
     */
    fun getOrderList(): q<ApiDataResult<OrderListInfo>> {
        return ServiceFactory.create(OrderService::class.java)
                .fetchOrderList()
                .a(HttpTransformer(true))
    }

    fun getReceiptList(): q<ApiDataResult<OrderListInfo>> {
        return ServiceFactory.create(OrderService::class.java)
                .fetchServeList()
                .a(HttpTransformer(true))
    }

    /**
     * The only request in this object built with HttpTransformer(false); every other call passes
     * true.
     */
    fun cancelOrder(orderId: String, reason: OrderCancelReason): q<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
                .cancelOrder(OrderCancelParams(orderId, reason))
                .a(HttpTransformer(false))
    }

    fun finishOrder(orderId: String): q<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
                .finishOrder(OrderIdParams(orderId))
                .a(HttpTransformer(true))
    }

    /**
     * topId is non-null here even though OrderCheckParams.top_id accepts null. The response
     * carries only the base result, with no data payload.
     */
    fun promptlyCheck(playUid: Int, topId: Int): q<ApiBaseResult> {
        return ServiceFactory.create(OrderService::class.java)
                .promptlyCheck(OrderCheckParams(playUid, topId))
                .a(HttpTransformer(true))
    }

    /**
     * Calls OrderService.startOrder, which posts to start_one_order.
     */
    fun startOrderNow(orderId: String): q<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
            .startOrder(OrderIdParams(orderId))
            .a(HttpTransformer(true))
    }

    fun acceptOrder(orderId: String): q<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
            .acceptOrder(OrderIdParams(orderId))
            .a(HttpTransformer(true))
    }

    fun rejectOrder(orderId: String): q<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
            .rejectOrder(OrderIdParams(orderId))
            .a(HttpTransformer(true))
    }

    fun agreeStart(orderId: String): q<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
            .agreeStart(OrderIdParams(orderId))
            .a(HttpTransformer(true))
    }

    fun refuseStart(orderId: String): q<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
            .refuseStart(OrderIdParams(orderId))
            .a(HttpTransformer(true))
    }

    /**
     * UntreatedOrderMapper sets orderMode to 1 on every item and turns the response into entities.
     * A null items list throws.
     */
    fun getUntreatedOrders(): q<List<OrderEntity>> {
        return ServiceFactory.create(OrderService::class.java)
            .fetchUntreatedOrders()
            .a(HttpTransformer(true))
            .b(UntreatedOrderMapper)
    }

    /**
     * The list may be null when the response has no reasons, because CancelReasonsMapper passes
     * the field through unchanged.
     */
    fun getCancelReasons(): q<List<OrderCancelReason>?> {
        return ServiceFactory.create(OrderService::class.java)
            .fetchCancelReasons()
            .a(HttpTransformer(true))
            .b(CancelReasonsMapper)
    }
}
