/*
 * Bottom sheet that shows the silver amount to pay, the live wallet balance and a countdown to the
 * order's expiry. Its action button pays or recharges depending on whether the balance covers the
 * amount. Once shown, it observes the wallet's purse data and starts a timer; cancelling undoes
 * both. A pay tap builds a SilverPayData from the SilverPayInfo fields, sends it through
 * WalletRepository and reports start, success and failure to the PayListener.
 */
package com.quavatro.cyvozo.pay.silver

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.galleza.android.network.ApiException
import com.galleza.android.wallet.WalletManager
import com.galleza.android.wallet.data.WalletRepository
import com.galleza.android.wallet.entity.PurseData
import com.galleza.android.wallet.entity.SilverPayData
import com.galleza.android.wallet.entity.SilverPayResult
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.NumberFormatter
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSilverPayButtonClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSilverPayShow
import com.quavatro.cyvozo.tracker.Trackers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class SilverPayDialog constructor(
    context: Context,
    private val purseData: PurseData,
    private val payInfo: SilverPayInfo,
    private val uiListener: PayListener
) : IkBottomSheetDialog(context) {

    /**
     * Holds the countdown subscription created in onShow. It is disposed in onCancel.
     */
    private var disposable: Disposable? = null
    /**
     * Registered with observeForever, which has no lifecycle owner, so it must be removed
     * explicitly; onCancel removes it.
     */
    private val purseObserver = object : Observer<PurseData> {
        override fun onChanged(data: PurseData) {
            updateBalanceView(payInfo.silver_num, data.silver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCanceledOnTouchOutside(false)

        setContentView(R.layout.dialog_silver_pay)

        initViews()
    }

    private fun initViews() {
        setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                // Returning true consumes the back key, so the dialog's default back handling does
                // not run. What happens next is left to the listener.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    uiListener.onBackPressed()
                    // 阻止后续keyMessage分发到getWindow
                    return true
                }
                return false
            }
        })
        findViewById<IkTitleBar>(R.id.title_bar).setNavListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignores taps that ClickUtils.isFastClick flags, so a quick double tap does not
                // call onBackPressed twice.
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                uiListener.onBackPressed()
            }
        })

        setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface) {
                trackShow()

                // Live balance updates begin only after the dialog is shown. Before that, the
                // balance comes from the purseData passed in, rendered at the end of initViews.
                WalletManager.getInstance().purseData.observeForever(purseObserver)

                disposable = createCountdownTimer()
            }
        })
        setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                WalletManager.getInstance().purseData.removeObserver(purseObserver)
                disposable?.dispose()
            }
        })

        val tvPayNum = findViewById<TextView>(R.id.pay_num)
        tvPayNum.text = NumberFormatter.formatCount(payInfo.silver_num, false) + "币"

        updateBalanceView(payInfo.silver_num, purseData.silver)
    }

    /**
     * Called once from initViews and again on every purse update. It rebinds the action button
     * each time, so the button switches between recharge and pay as the balance changes. Example:
     * price 100 with balance 80 shows the warning and a recharge button. Once the balance reaches
     * 120, the warning is hidden and the button starts payment.
     */
    private fun updateBalanceView(price: Int, balance: Int) {
        // 显示余额
        val balancePay = findViewById<TextView>(R.id.balance_pay_channel)
        balancePay.text = "余额：${NumberFormatter.formatCount(balance, false)}"


        // A balance equal to the price counts as enough to pay.
        if (price > balance) {
            // 余额不足，提示充值
            findViewById<TextView>(R.id.low_balance_waring).visibility = View.VISIBLE

            findViewById<Button>(R.id.action_button).text = "立即充值"
            findViewById<Button>(R.id.action_button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ClickUtils.isFastClick(v)) {
                        return
                    }
                    uiListener.onRecharge()

                    trackButtonClick("recharge")
                }
            })
        } else {
            // 余额充足，发起支付
            findViewById<TextView>(R.id.low_balance_waring).visibility = View.GONE

            findViewById<Button>(R.id.action_button).text = "立即支付"
            findViewById<Button>(R.id.action_button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ClickUtils.isFastClick(v)) {
                        return
                    }

                    startPayRequest()

                    trackButtonClick("pay")
                }
            })
        }
    }

    /**
     * First tick comes after 500 ms, then one every second. Ticks are delivered on the main
     * thread, so the view can be updated directly.
     */
    private fun createCountdownTimer(): Disposable {
        return Observable
            .interval(500, 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(p1: Long) {
                    // 检查订单是否超时
                    val orderTime: Long = payInfo.payExpireTime - System.currentTimeMillis() / 1000

                    if (orderTime <= 0) {
                        // Code -2 tells the listener that the order expired.
                        uiListener.onPayResult(-2, "太长时间未支付，订单已取消，请重新下单吧～")
                    } else {
                        // 支付过期时间剩余
                        val m = orderTime / 60
                        val s = orderTime % 60

                        @SuppressLint("DefaultLocale") val timeStr: String
                        if (m > 0) {
                            timeStr = String.format("%02d分%02d秒", m, s)
                        } else {
                            timeStr = String.format("%02d秒", s)
                        }

                        findViewById<TextView>(R.id.pay_timeout).text = "请在${timeStr}内完成支付"
                    }
                }
            })
    }

    private fun trackButtonClick(tab: String) {
        val trackSilverPayButtonClick = TrackSilverPayButtonClick()
        trackSilverPayButtonClick.tab = tab
        Trackers.getInstance().sendTrackData(trackSilverPayButtonClick)
    }

    private fun trackShow() {
        val trackSilverPayShow = TrackSilverPayShow()
        Trackers.getInstance().sendTrackData(trackSilverPayShow)
    }

    private fun startPayRequest() {
        // Order fields are copied from payInfo in this order. payExpireTime is not sent.
        val paySilver =
            SilverPayData(
                payInfo.peer,
                payInfo.biz_order_id,
                payInfo.silver_num,
                payInfo.biz_order_create_tm,
                payInfo.biz_charge,
                payInfo.play_round, payInfo.skill_class, payInfo.sign
            )
        WalletRepository.paySilver(paySilver)
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(t: Disposable) {
                    // onPayStart fires when the request is subscribed, before any response.
                    uiListener.onPayStart()
                }
            })
            .subscribe(object : Consumer<SilverPayResult> {
                override fun accept(t: SilverPayResult) {
                    // Success passes code 0 and the bill id as the message, as PayListener
                    // documents. The wallet is then refreshed, so the purse observer can see the
                    // new balance.
                    uiListener.onPayResult(0, t.billId)

                    WalletManager.getInstance().refresh()
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    val error = t as ApiException
                    // Failure reports the exception's code and message to the listener.
                    uiListener.onPayResult(error.code, error.message)
                }
            })
    }

    /**
     * Callbacks the host implements. Result codes used here are 0 for success, -2 for an expired
     * order, and the server's code otherwise.
     */
    interface PayListener {
        fun onPayStart()
        /**
         * 支付完成
         * @param errorCode 0支付成功
         * @param message 支付失败原因，成功时为账单id
         */
        fun onPayResult(errorCode: Int, message: String?)
        fun onBackPressed()
        fun onRecharge()
    }
}
