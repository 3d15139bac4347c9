/*
 * Declares the Retrofit endpoints of the payment backend, each returning an RxJava Observable.
 * PurseRepository obtains it through ServiceFactory and wraps every call. Both payment-creation
 * methods post to the same path, so the body's manner field is what tells WeChat from Alipay.
 */
package com.quavatro.cyvozo.pay.repo

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.pay.entity.PayGearsResult
import com.quavatro.cyvozo.pay.entity.PaymentAlipay
import com.quavatro.cyvozo.pay.entity.PaymentWechat
import com.quavatro.cyvozo.pay.repo.PurseRepository.CreateAlipyPaymentParam
import com.quavatro.cyvozo.pay.repo.PurseRepository.CreateWechatPaymentParam
import com.quavatro.cyvozo.pay.repo.PurseRepository.PayStatusNotifyParam

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

@ServiceName("Pay")
interface PaymentService {

    /**
     * The charge_type value goes out as a query parameter, and the reply is parsed into
     * PayGearsResult.
     */
    @GET("/api/payment/info")
    fun getPayGears(@Query("charge_type") chargeType: Int): Observable<PayGearsResult>

    /**
     * This shares its endpoint with createAlipayPayment. Only the request body type and the parsed
     * response type differ.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/payment/create")
    fun createWechatPayment(@Body param: CreateWechatPaymentParam): Observable<PaymentWechat>

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/payment/create")
    fun createAlipayPayment(@Body param: CreateAlipyPaymentParam): Observable<PaymentAlipay>

    /**
     * The body carries the order string as produced by PurseRepository.encryptOrderInfo.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/payment/statusNotify")
    fun notifyPayStatus(@Body param: PayStatusNotifyParam): Observable<ApiBaseResult>
}
