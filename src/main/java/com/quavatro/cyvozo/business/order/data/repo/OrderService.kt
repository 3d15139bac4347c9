/*
 * Declares the order endpoints with Retrofit annotations, and each method returns an RxJava
 * Observable of the response. The POST methods send a params bean as the JSON body, and the GET
 * methods take no arguments. OrderRepository gets an instance from ServiceFactory, and the
 * interface carries the @ServiceName value App.
 */
package com.quavatro.cyvozo.business.order.data.repo

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCancelParams
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCancelReasonsResult
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCheckParams
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCommitParams
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderIdParams
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderListInfo
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderResultInfo
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderUntreatedResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Description: 订单接口
 *
 */
@ServiceName(value = "App")
interface OrderService {

    // 创建订单
    @Headers(value = ["Content-Type:application/json; charset=utf-8"])
    @POST(value = "/api/accompany/create_new_order")
    fun commitOrder(@Body params: OrderCommitParams): Observable<ApiDataResult<OrderResultInfo>>

    // 订单列表
    @GET(value = "/api/accompany/get_order_list")
    @Headers(value = ["Content-Type:application/json; charset=utf-8"])
    fun fetchOrderList(): Observable<ApiDataResult<OrderListInfo>>

    // 取消订单
    @Headers(value = ["Content-Type:application/json; charset=utf-8"])
    @POST(value = "/api/accompany/cancel_one_order")
    fun cancelOrder(@Body params: OrderCancelParams): Observable<ApiDataResult<OrderResultInfo>>

    // 服务列表
    @GET(value = "/api/accompany/get_serve_list")
    @Headers(value = ["Content-Type:application/json; charset=utf-8"])
    fun fetchServeList(): Observable<ApiDataResult<OrderListInfo>>

    /**
     * Marks an order finished by posting only its order id.
     */
    @Headers(value = ["Content-Type:application/json; charset=utf-8"])
    @POST(value = "/api/accompany/finish_one_order")
    fun finishOrder(@Body params: OrderIdParams): Observable<ApiDataResult<OrderResultInfo>>

    /**
     * Posts the player uid and top id. Unlike every other POST call here, the response type is
     * ApiBaseResult.
     */
    @Headers(value = ["Content-Type:application/json; charset=utf-8"])
    @POST(value = "/api/accompany/promptly")
    fun promptlyCheck(@Body params: OrderCheckParams): Observable<ApiBaseResult>

    /**
     * Posts the order id to start_one_order. OrderRepository calls this as startOrderNow.
     */
    @Headers(value = ["Content-Type:application/json; charset=utf-8"])
    @POST(value = "/api/accompany/start_one_order")
    fun startOrder(@Body params: OrderIdParams): Observable<ApiDataResult<OrderResultInfo>>

    /**
     * Like fetchCancelReasons, this call sends no Content-Type header. UntreatedOrderMapper
     * converts its result into OrderEntity objects.
     */
    @GET(value = "/api/accompany/get_start_order_list")
    fun fetchUntreatedOrders(): Observable<ApiDataResult<OrderUntreatedResult>>

    /**
     * Posts the order id so that the order is accepted. This pairs with rejectOrder.
     */
    @Headers(value = ["Content-Type:application/json; charset=utf-8"])
    @POST(value = "/api/accompany/accept_one_order")
    fun acceptOrder(@Body params: OrderIdParams): Observable<ApiDataResult<OrderResultInfo>>

    // 服务取消原因
    @GET(value = "/api/accompany/get_cancel_reasons")
    fun fetchCancelReasons(): Observable<ApiDataResult<OrderCancelReasonsResult>>

    /**
     * OrderRepository calls this as rejectOrder, but the endpoint path says deny.
     */
    @Headers(value = ["Content-Type:application/json; charset=utf-8"])
    @POST(value = "/api/accompany/deny_one_order")
    fun rejectOrder(@Body params: OrderIdParams): Observable<ApiDataResult<OrderResultInfo>>

    /**
     * Posts the order id to agree to a start. refuseStart is the opposite call for the same order.
     */
    @Headers(value = ["Content-Type:application/json; charset=utf-8"])
    @POST(value = "/api/accompany/agree_start_order")
    fun agreeStart(@Body params: OrderIdParams): Observable<ApiDataResult<OrderResultInfo>>

    /**
     * Posts the order id to refuse a start.
     */
    @Headers(value = ["Content-Type:application/json; charset=utf-8"])
    @POST(value = "/api/accompany/refuse_start_order")
    fun refuseStart(@Body params: OrderIdParams): Observable<ApiDataResult<OrderResultInfo>>
}
