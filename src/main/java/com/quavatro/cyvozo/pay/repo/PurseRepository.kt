/*
 * Wraps PaymentService for fetching payment gears, creating WeChat or Alipay orders and reporting
 * the payment outcome. Each call builds the service through ServiceFactory. The three creation and
 * query calls return Observables composed with RequestOptions, which the caller must subscribe to.
 * Status reporting instead subscribes itself on the IO scheduler after RSA-encrypting the order.
 */
package com.quavatro.cyvozo.pay.repo

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.RequestOptions
import com.galleza.android.network.ServiceFactory
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.codec.Hex
import com.quavatro.cyvozo.base.utils.crypto.RsaUtil
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.pay.entity.PayGearsResult
import com.quavatro.cyvozo.pay.entity.PaymentAlipay
import com.quavatro.cyvozo.pay.entity.PaymentWechat

import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object PurseRepository {

    /**
     * The order field holds the hex cipher from encryptOrderInfo, or the plain order if encryption
     * failed.
     */
    data class PayStatusNotifyParam(val order: String, val status: String, val result: String) : ProguardKeep

    /**
     * Defaults fill every field except charge_id and bill_type, so callers pass only those two.
     * Here manner marks the shared create request as WeChat.
     */
    data class CreateWechatPaymentParam(
            val charge_id: Int,
            val bill_type: Int,
            val channel: Int = 0,
            val manner: String = "weixin",
            val wx_sign: String = "1",
            val extend_act: String = "",
            val extend_data: String = "") : ProguardKeep

    /**
     * This posts to the same endpoint as the WeChat body, with manner set to alipay and none of
     * the WeChat-specific fields.
     */
    data class CreateAlipyPaymentParam(
            val charge_id: Int,
            val bill_type: Int,
            val channel: Int = 0,
            val manner: String = "alipay"
    ) : ProguardKeep

    fun getPayGears(chargeType: Int): Observable<PayGearsResult> = ServiceFactory
            .create(PaymentService::class.java)
            .getPayGears(chargeType)
            .compose(RequestOptions<PayGearsResult>())

    fun createWechatPayment(chargeId: Int, billType: Int): Observable<PaymentWechat> = ServiceFactory.create(PaymentService::class.java)
            .createWechatPayment(CreateWechatPaymentParam(chargeId, billType))
            .compose(RequestOptions<PaymentWechat>())

    fun createAlipayPayment(chargeId: Int, billType: Int): Observable<PaymentAlipay> = ServiceFactory.create(PaymentService::class.java)
            .createAlipayPayment(CreateAlipyPaymentParam(chargeId, billType))
            .compose(RequestOptions<PaymentAlipay>())

    /**
     * Returns nothing and subscribes immediately, so the caller never sees the server's reply.
     */
    fun submitPayStatus(order: String, status: String, result: String) {
        val service = ServiceFactory.create(PaymentService::class.java)
        // Because of subscribeOn(io), the key loading and encryption in map run off the calling
        // thread along with the request.
        Observable.just(order).subscribeOn(Schedulers.io())
                .map(object : Function<String, PayStatusNotifyParam> {
                    override fun apply(it: String): PayStatusNotifyParam {
                        return PayStatusNotifyParam(encryptOrderInfo(order), status, result)
                    }
                })
                .flatMap(object : Function<PayStatusNotifyParam, Observable<ApiBaseResult>> {
                    override fun apply(it: PayStatusNotifyParam): Observable<ApiBaseResult> {
                        return service.notifyPayStatus(it)
                    }
                })
                .subscribe()
    }

    /**
     * On every call, this reads the public key from the app assets and encrypts the order's UTF-8
     * bytes. The cipher is returned as a hex string with two characters per byte.
     */
    private fun encryptOrderInfo(orderInfo: String) : String {
        return try {
            val publicKeyFile = RsaUtil
                    .loadPublicKey(ResourceUtils.getApplication().resources.assets.open("rsa_paysuc_public_key.pem"))
            val cipher = RsaUtil.encrypt(orderInfo.toByteArray(), publicKeyFile)
            Hex.encodeHexString(cipher)
        } catch (ex: Exception) {
            "订单信息加密失败：$orderInfo, errMsg: ${ex.message}".apply(AppLogger::d)
            // On any exception, such as a missing asset, the failure is logged and the unencrypted
            // order is returned, so the status is still sent.
            orderInfo
        }
    }
}
