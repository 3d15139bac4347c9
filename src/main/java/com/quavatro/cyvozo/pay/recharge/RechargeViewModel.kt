/*
 * Drives the recharge screen: exposes the wallet's shared purse LiveData, loads gear options into
 * its own LiveData, and runs WeChat or Alipay payments. Each payment first checks that the client
 * app is installed, then asks PurseRepository to create an order, builds the channel request from
 * it and hands it to GmPay. On success it refreshes the purse, clears the first-recharge flag,
 * submits the pay status and records the time; failures and cancels only show a toast and report
 * analytics.
 */
package com.quavatro.cyvozo.pay.recharge

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galleza.android.wallet.WalletManager
import com.galleza.android.wallet.entity.FirstRechargeResult
import com.galleza.android.wallet.entity.PurseData
import com.galleza.common.gmpay.GmPay
import com.galleza.common.gmpay.callback.PayCallback
import com.galleza.common.gmpay.alipay.AlipayChannel
import com.galleza.common.gmpay.alipay.AlipayRequest
import com.galleza.common.gmpay.wechat.wxpay.WXPay
import com.galleza.common.gmpay.wechat.wxpay.WechatRequest
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.business.commercial.pay.util.CommercialPayHelper
import com.quavatro.cyvozo.common.util.AppInstallUtils
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.pay.entity.PayGearsResult
import com.quavatro.cyvozo.pay.entity.PaymentAlipay
import com.quavatro.cyvozo.pay.entity.PaymentWechat
import com.quavatro.cyvozo.pay.repo.PurseRepository
import com.quavatro.cyvozo.pay.track.PayTracker

/**
 * 充值页面ViewModel
 * 用于管理充值相关的数据和业务逻辑
 */
class RechargeViewModel : ViewModel() {

    /** 钱包信息 */
    val purseData: MutableLiveData<PurseData> get() = WalletManager.getInstance().purseData

    /** 充值档位信息 */
    private val gearsResult = MutableLiveData<PayGearsResult>()

    /**
     * Returns the mutable holder itself, so callers can write to it as well as observe it.
     */
    fun getGears(): MutableLiveData<PayGearsResult> = gearsResult

    /** 上次支付时间 */
    private val lastPayTime = MutableLiveData<Long>()

    /**
     * 刷新钱包信息
     */
    fun refreshPurse() {
        // The purse LiveData is owned by WalletManager, so the refresh reaches observers of
        // purseData here and anywhere else it is observed.
        WalletManager.getInstance().refresh()
    }

    /**
     * 加载充值档位信息
     * @param payType 支付类型
     */
    fun loadGears(payType: Int) {
        // Assigning value is a LiveData setValue, which must run on the main thread, so this
        // relies on the repository's observable emitting there; errors are logged and shown as a
        // toast with the throwable's message.
        PurseRepository.getPayGears(payType)
            .subscribe({
                gearsResult.value = it
            }, {
                AppLogger.debug("获取充值档位信息失败, ${it.message}")
                ToastDispatcher.show("获取充值信息失败：${it.message}")
            })
    }

    /**
     * 微信支付
     * @param activity 上下文
     * @param gear 充值档位
     */
    fun payWithWechat(activity: Activity, gear: Int, payType: Int) {
        // Checked before creating the order, so no server order is made when WeChat is not
        // installed.
        if (!AppInstallUtils.isAppInstalled("com.tencent.mm")) {
            ToastDispatcher.show("您还未安装微信客户端")
            return
        }

        PurseRepository.createWechatPayment(gear, payType)
            .subscribe({ paymentWechat ->
                val pay = WXPay.getInstance()
                val request = buildWechatRequest(paymentWechat)

                PayTracker.trackPayThird("weixin")
                // The request fields come from the server's order response; the callbacks capture
                // gear and paymentWechat for tracking and status submission.
                GmPay.pay(pay, activity, request, object : PayCallback {
                    override fun onSuccess() {
                        // 刷新钱包
                        refreshPurse()
                        // 重置首充状态
                        resetFirstRecharge()
                        // Reports the order as paid with the status string used for WeChat; the
                        // Alipay path sends "9000" instead.
                        PurseRepository.submitPayStatus(paymentWechat.order, "0", "")
                        // trackPayStart reports a successful charge to analytics, keyed by the
                        // gear as text.
                        PayTracker.trackPayStart(gear.toString(), "weixin")
                        lastPayTime.value = System.currentTimeMillis()
                    }

                    // A null errorMsg is printed as the word null in the toast, while tracking
                    // substitutes a default message.
                    override fun onFailure(errorCode: Int, errorMsg: String?) {
                        ToastDispatcher.show("支付失败($errorCode): $errorMsg")
                        PayTracker.trackPayFailed(gear.toString(), "weixin", errorCode.toString(), errorMsg ?: "未知错误")
                    }

                    override fun onCancel() {
                        ToastDispatcher.show("取消支付")
                        PayTracker.trackPayCancel(gear.toString(), "weixin")
                    }
                })
            }, { e ->
                ToastDispatcher.show("创建订单失败：${e.message}")
            })
    }

    /**
     * 支付宝支付
     * @param activity 上下文
     * @param gear 充值档位
     */
    fun payWithAlipay(activity: Activity, gear: Int, payType: Int) {
        // The Alipay check passes both the package name and a URI scheme to the install helper.
        if (!AppInstallUtils.isAppInstalled("com.eg.android.AlipayGphone", "alipays://platformapi/startApp")) {
            ToastDispatcher.show("您还未安装支付宝客户端")
            return
        }

        PurseRepository.createAlipayPayment(gear, payType)
            .subscribe({ paymentAlipay ->
                val pay = AlipayChannel()
                val request = buildAlipayRequest(paymentAlipay)
                // The order info is the sign_date field run through
                // CommercialPayHelper.formatSignDate.
                request.setOrderInfo(CommercialPayHelper.formatSignDate(paymentAlipay.sign_date))
                PayTracker.trackPayThird("alipay")

                GmPay.pay(pay, activity, request, object : PayCallback {
                    override fun onFailure(errorCode: Int, errorMsg: String?) {
                        ToastDispatcher.show("支付失败($errorCode): $errorMsg")
                        PayTracker.trackPayFailed(gear.toString(), "alipay", errorCode.toString(), errorMsg ?: "未知错误")
                    }

                    override fun onCancel() {
                        ToastDispatcher.show("取消支付")
                        PayTracker.trackPayCancel(gear.toString(), "alipay")
                    }

                    override fun onSuccess() {
                        // 刷新钱包
                        refreshPurse()
                        // 重置首充状态
                        resetFirstRecharge()
                        PurseRepository.submitPayStatus(paymentAlipay.order, "9000", "")
                        PayTracker.trackPayStart(gear.toString(), "alipay")
                        lastPayTime.value = System.currentTimeMillis()
                    }
                })
            }, { e ->
                ToastDispatcher.show("创建订单失败：${e.message}")
            })
    }

    /**
     * 构建微信支付请求
     */
    private fun buildWechatRequest(paymentWechat: PaymentWechat): WechatRequest {
        // Copies the server's signing fields onto the request, converting the timestamp to text;
        // the app id and package value are fixed strings.
        return WechatRequest().apply {
            setTimeStamp(paymentWechat.timestamp.toString())
            setSign(paymentWechat.sign)
            setPrepayId(paymentWechat.prepayid)
            setPartnerId(paymentWechat.partnerid)
            setAppId("YOUR_WECHAT_APP_ID")
            setNonceStr(paymentWechat.noncestr)
            setPackageValue("Sign=WXPay")
        }
    }

    /**
     * 构建支付宝支付请求
     */
    private fun buildAlipayRequest(paymentAlipay: PaymentAlipay): AlipayRequest {
        return with(paymentAlipay) {
            AlipayRequest().apply {
                setOrderInfo(CommercialPayHelper.formatSignDate(paymentAlipay.sign_date))
            }
        }
    }

    /**
     * 重置首充状态
     */
    private fun resetFirstRecharge() {
        // Replaces the shared first-recharge value with a false result, so every observer of
        // WalletManager sees the change; as a setValue it needs the main thread.
        WalletManager.getInstance().firstRechargeResult.value = FirstRechargeResult(false, null)
    }
}
