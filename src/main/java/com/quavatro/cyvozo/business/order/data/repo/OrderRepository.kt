/*
 * Each method wraps one OrderService endpoint: it gets the service from ServiceFactory, puts its
 * arguments into a request bean and composes the call with HttpTransformer. No state is kept
 * between calls, so the methods can be called in any order. Two methods also map the response:
 * untreated orders go through UntreatedOrderMapper and cancel reasons go through
 * CancelReasonsMapper.
 */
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
import io.reactivex.Observable

/**
 * Description: 订单仓库
 *
 */
object OrderRepository {

    /**
     * The arguments fill OrderCommitParams in the same order, so playUid becomes play_uid and
     * orderStart becomes order_start. Four of the arguments are Int, so the compiler does not
     * catch two of them swapped at a call site.
     */
    fun commitOrder(playUid: Int, skillClass: Int, round: Int, orderStart: Long,
                    price: Int): Observable<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
                .commitOrder(OrderCommitParams(playUid, skillClass, round, orderStart, price))
                .compose(HttpTransformer(true))
    }

    /**
     * Orders and receipts share the OrderListInfo type but come from different endpoints:
     * get_order_list here and get_serve_list in getReceiptList.
     */
    fun getOrderList(): Observable<ApiDataResult<OrderListInfo>> {
        return ServiceFactory.create(OrderService::class.java)
                .fetchOrderList()
                .compose(HttpTransformer(true))
    }

    fun getReceiptList(): Observable<ApiDataResult<OrderListInfo>> {
        return ServiceFactory.create(OrderService::class.java)
                .fetchServeList()
                .compose(HttpTransformer(true))
    }

    /**
     * This is the only method here that builds HttpTransformer with false. The whole
     * OrderCancelReason object goes into the body, not just its id.
     */
    fun cancelOrder(orderId: String, reason: OrderCancelReason): Observable<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
                .cancelOrder(OrderCancelParams(orderId, reason))
                .compose(HttpTransformer(false))
    }

    fun finishOrder(orderId: String): Observable<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
                .finishOrder(OrderIdParams(orderId))
                .compose(HttpTransformer(true))
    }

    /**
     * Returns a plain ApiBaseResult, not an ApiDataResult. topId is non-null here, although
     * OrderCheckParams types top_id as Int?.
     */
    fun promptlyCheck(playUid: Int, topId: Int): Observable<ApiBaseResult> {
        return ServiceFactory.create(OrderService::class.java)
                .promptlyCheck(OrderCheckParams(playUid, topId))
                .compose(HttpTransformer(true))
    }

    /**
     * startOrderNow, acceptOrder, rejectOrder, agreeStart and refuseStart each send only the order
     * id in an OrderIdParams body. They differ only in the endpoint they call.
     */
    fun startOrderNow(orderId: String): Observable<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
            .startOrder(OrderIdParams(orderId))
            .compose(HttpTransformer(true))
    }

    fun acceptOrder(orderId: String): Observable<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
            .acceptOrder(OrderIdParams(orderId))
            .compose(HttpTransformer(true))
    }

    fun rejectOrder(orderId: String): Observable<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
            .rejectOrder(OrderIdParams(orderId))
            .compose(HttpTransformer(true))
    }

    fun agreeStart(orderId: String): Observable<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
            .agreeStart(OrderIdParams(orderId))
            .compose(HttpTransformer(true))
    }

    fun refuseStart(orderId: String): Observable<ApiDataResult<OrderResultInfo>> {
        return ServiceFactory.create(OrderService::class.java)
            .refuseStart(OrderIdParams(orderId))
            .compose(HttpTransformer(true))
    }

    /**
     * The mapper runs on the result after HttpTransformer and turns it into OrderEntity objects.
     */
    fun getUntreatedOrders(): Observable<List<OrderEntity>> {
        return ServiceFactory.create(OrderService::class.java)
            .fetchUntreatedOrders()
            .compose(HttpTransformer(true))
            .map(UntreatedOrderMapper)
    }

    /**
     * The list is empty when the response has no reasons, because CancelReasonsMapper answers an
     * empty list for a missing field (RxJava 2's map takes no null).
     */
    fun getCancelReasons(): Observable<List<OrderCancelReason>?> {
        return ServiceFactory.create(OrderService::class.java)
            .fetchCancelReasons()
            .compose(HttpTransformer(true))
            .map(CancelReasonsMapper)
    }
}
