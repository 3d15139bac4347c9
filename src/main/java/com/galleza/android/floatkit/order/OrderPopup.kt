package com.galleza.android.floatkit.order

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.android.floatkit.widget.BasePopup
import com.galleza.android.floatkit.widget.FloatTask
import com.galleza.android.floatkit.widget.FloatViewEvent
import com.galleza.android.floatkit.widget.FloatWindowManager
import com.galleza.android.network.ApiDataResult
import com.galleza.ssvoice.R
import com.quavatro.cyvozo.NumberFormatter.formatCount
import com.quavatro.cyvozo.base.ui.dialog.SSAlertDialog
import com.quavatro.cyvozo.base.ui.toast.toast
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.order.data.OrderManager
import com.quavatro.cyvozo.business.order.data.repo.OrderRepository
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderResultInfo
import com.quavatro.cyvozo.logger.AppLogger
import io.reactivex.functions.Consumer
import zmxy.auth.sdk.helper.impl.ZmxyAuthHelper
import kotlin.properties.Delegates

class OrderPopup : BasePopup() {
    private var alertDialog: SSAlertDialog? = null
    private var _startTime: Long by Delegates.notNull()
    private var _alertDelay: Int by Delegates.notNull()
    private var _orderId: String by Delegates.notNull()

    companion object OrderPopupLauncher {
        fun scheduleDelayedPopup(orderId: String, bundle: Bundle, delay: Long) {
            val task = FloatTask(OrderPopup::class.java)
            val count = bundle?.getInt(PopupHelper.EXTRA_DELAY_COUNT, 0) ?: 0
            task.tag = "${PopupHelper.POPUP_DIALOG_PREFIX}$orderId"
            task.priority = 1
            bundle.putInt(PopupHelper.EXTRA_DELAY_COUNT, count + 1)
            task.bundle = bundle
            FloatWindowManager.getInstance().showDelayed(task, delay)
        }
    }

    override fun createView(context: Context, rootView: FrameLayout): View {
        return LayoutInflater.from(context).inflate(R.layout.view_pop_dialog, null)
    }

    override fun bindView(rootView: FrameLayout) {
        val dmg = "${bundle?.getString(PopupHelper.EXTRA_TITLE)} x${bundle?.getInt(PopupHelper.EXTRA_NUM)}${bundle?.getString(PopupHelper.EXTRA_UNIT)}"
        val sw = PopupHelper.highlightNumber("预计收入：${formatCount(bundle?.getInt(PopupHelper.EXTRA_EARN))}币",
                formatCount(bundle?.getInt(PopupHelper.EXTRA_EARN)))
        val sa = bundle?.getString(PopupHelper.EXTRA_CONTENT)
        _startTime = bundle?.getLong(PopupHelper.EXTRA_START_TIME)!! * 1000
        val sy = "（期望时间：${PopupHelper.formatDateTime(_startTime)}）"
        _alertDelay = bundle?.getInt(PopupHelper.EXTRA_DELAY_SHOW) ?: 0
        _orderId = bundle?.getString(PopupHelper.EXTRA_ORDER_ID) ?: ""
        rootView.findViewById<TextView>(R.id.order_title).text = dmg
        rootView.findViewById<TextView>(R.id.service_income).text = sw
        rootView.findViewById<TextView>(R.id.order_customer).text = sa
        rootView.findViewById<TextView>(R.id.expected_start_time).text = sy
        if ((bundle?.getInt(PopupHelper.EXTRA_DELAY_COUNT, 0) ?: 0) < 3) {
            val view = rootView.findViewById<TextView>(R.id.order_delay_remind)
            view?.text = "${_alertDelay / 60}min后再出现"
            view?.setOnClickListener {
                if (ClickUtils.isFastClick(it)) return@setOnClickListener
                closeDialog()
                bundle?.let { extras ->
                    OrderPopupLauncher.scheduleDelayedPopup(
                            extras.getString(PopupHelper.EXTRA_ORDER_ID) ?: "",
                            extras, _alertDelay * 1000L
                    )
                }
            }
        } else {
            rootView.findViewById<TextView>(R.id.order_delay_remind)?.visibility = View.GONE
        }
        rootView.findViewById<Button>(R.id.refuse_order_button)?.run {
            this.text = "拒绝"
            this.setOnClickListener {
                showRefuseDialog()
            }
        }
        rootView.findViewById<Button>(R.id.accept_order_button)?.run {
            this.text = "接单"
            this.setOnClickListener {
                closeDialog()
                OrderRepository.acceptOrder(_orderId)
                        .subscribe(AcceptSuccessConsumer, AcceptErrorConsumer)
            }
        }
        rootView.findViewById<View>(R.id.dialog_content)?.run {
            setOnClickListener {
                if (ClickUtils.isFastClick(this)) return@setOnClickListener
                val link = bundle?.getString(PopupHelper.EXTRA_LINK)
                ZmxyAuthHelper.launchAuth(activity, link, "")
            }
        }
        post(refreshTask)
    }

    private val refreshTask = object : Runnable {
        override fun run() {
            postDelayed(this, 1000)
            refreshCountdown()
        }
    }

    override fun configureParams(params: FloatViewEvent) {
        params.width = FloatViewEvent.PopupParamsCompanion.width
        params.height = FloatViewEvent.PopupParamsCompanion.height
    }

    override fun onShow() {
        super.onShow()
        layoutParams?.width = FloatViewEvent.PopupParamsCompanion.width
        layoutParams?.height = FloatViewEvent.PopupParamsCompanion.height
        updateLayout()
        post(refreshTask)
    }

    override fun onHide() {
        super.onHide()
        removeCallbacks(refreshTask)
    }

    override fun dismiss() {
        removeCallbacks(refreshTask)
        FloatWindowManager.getInstance().cancelPending(PopupHelper.POPUP_DIALOG_PREFIX + _orderId)
        alertDialog?.cancel()
        super.dismiss()
    }

    private fun closeDialog() {
        dismiss()
    }

    private fun refreshCountdown() {
        val now = System.currentTimeMillis()
        val time = _startTime - now
        if (time <= 0) {
            AppLogger.d("订单超时：未接单")
            closeDialog()
        }
        // hide the "show again later" option once less time than the delay remains
        if (time < _alertDelay * 1000L) {
            rootView?.findViewById<TextView>(R.id.order_delay_remind)?.visibility = View.GONE
        }
        rootView?.findViewById<Button>(R.id.accept_order_button)?.run {
            this.text = "接单\u0028${PopupHelper.formatDuration(time)}\u0029"
        }
    }

    private fun showRefuseDialog() {
        activity?.let {
            alertDialog = SSAlertDialog.Builder(it)
                    .setMessage("是否确认拒绝接单？")
                    .setPositiveText("确定").setPositiveListener(DialogInterface.OnClickListener { di, _ ->
                        di.cancel()
                        OrderRepository.rejectOrder(_orderId)
                                .subscribe(Consumer<ApiDataResult<OrderResultInfo>> { value ->
                                    AppLogger.i("收到的订单弹框：拒绝接单成功")
                                    toast(value.message)
                                    OrderManager.instance.syncOrders()
                                    closeDialog()
                                }, Consumer<Throwable> { value ->
                                    toast("拒绝订单失败：${value.message}")
                                    OrderManager.instance.syncOrders()
                                    closeDialog()
                                })
                    })
                    .setNegativeText("取消").setNegativeListener(CancelClickListener).create()
            alertDialog?.show()
        }
    }

    override fun onAttach(context: Context) {
    }
}
