/*
 * Shows "start service now" confirmation dialogs on the top activity, either for a list of stored
 * orders or for one pushed business-order payload. Each dialog shares one countdown listener for
 * show and cancel. On show it ticks every second on the main thread, refreshes the tips text and
 * cancels the dialog once the deadline in epoch seconds passes. On cancel it stops the ticker.
 * Button listeners cancel the dialog first, then call the repository's refuse or agree request,
 * and resync orders whether the request succeeds or fails; failures are also toasted.
 */
package com.galleza.android.floatkit.order

import android.content.DialogInterface
import android.view.Gravity
import com.galleza.android.network.ApiDataResult
import com.quavatro.cyvozo.base.ui.dialog.SSAlertDialog
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.business.order.data.OrderManager
import com.quavatro.cyvozo.business.order.data.db.OrderEntity
import com.quavatro.cyvozo.business.order.data.repo.OrderRepository
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderResultInfo
import com.quavatro.cyvozo.business.push.passthrough.ExtraDataModel
import com.quavatro.cyvozo.logger.AppLogger
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object OrderStartAlertDialogUtils {

    /**
     * Returns silently when the app is in the background; an empty list shows nothing, and several
     * orders stack several dialogs on the same activity.
     */
    fun showOrderStartAlerts(orders: List<OrderEntity>) {
        if (!com.blankj.utilcode.util.AppUtils.isAppForeground()) {
            AppLogger.d("OrderStartAlertDialogUtils, 当前应用不在前台，不显示弹框")
            return
        }

        for (orderEntity in orders) {
            // Looked up per order; an order is skipped without logging when there is no top
            // activity.
            val currentActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
            if (currentActivity != null) {
                val title = "${orderEntity.merchantName}大神希望马上开始服务"
                val message =
                    orderEntity.goodName + " x" + orderEntity.goodCount + " " + orderEntity.goodUnit +
                            "\n期望时间：" + PopupHelper.formatDateTime(orderEntity.expectedServiceStartTime * 1000L)
                // responseStartTime is the countdown deadline in epoch seconds; the same listener
                // object must handle both show and cancel so onCancel can dispose what onShow
                // created.
                val countdownDialogListener = CountdownDialogListener(orderEntity.responseStartTime)
                SSAlertDialog.Builder(currentActivity)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .setGravity(Gravity.CENTER)
                    .setPositiveText("拒绝开始")
                    .setPositiveListener(RejectClickListener(orderEntity))
                    .setNegativeText("同意开始")
                    .setNegativeListener(AcceptClickListener(orderEntity))
                    .setShowListener(countdownDialogListener)
                    .setCancelListener(countdownDialogListener)
                    .create()
                    .show()
            }
        }
    }


    /**
     * 显示倒计时弹框
     */
    fun showBizOrderStartAlert(bizOrderContent: ExtraDataModel.BizOrderContent) {
        if (!com.blankj.utilcode.util.AppUtils.isAppForeground()) {
            AppLogger.d("OrderStartAlertDialogUtils, 当前应用不在前台，不显示弹框")
            return
        }

        val currentActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
        if (currentActivity != null) {
            val title = "${bizOrderContent.play_nick}大神希望马上开始服务"
            val message =
                bizOrderContent.skill_name + " x" + bizOrderContent.round + " " + bizOrderContent.skill_unit_name +
                        "\n期望时间：" + PopupHelper.formatDateTime(bizOrderContent.order_start * 1000L)
            // boss_play_start_time plays the role of responseStartTime: the auto-reject deadline
            // in epoch seconds.
            val countdownDialogListener = CountdownDialogListener(bizOrderContent.boss_play_start_time.toLong())
            SSAlertDialog.Builder(currentActivity)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setGravity(Gravity.CENTER)
                .setPositiveText("拒绝开始")
                .setPositiveListener(RejectBizClickListener(bizOrderContent))
                .setNegativeText("同意开始")
                .setNegativeListener(AcceptBizClickListener(bizOrderContent))
                .setShowListener(countdownDialogListener)
                .setCancelListener(countdownDialogListener)
                .create()
                .show()
        } else {
            AppLogger.info("OrderStartAlertDialogUtils, 不存在前台activity，不显示弹框")
        }
    }


    /**
     * 倒计时弹窗监听
     */
    private class CountdownDialogListener(val deadline: Long) :
        DialogInterface.OnCancelListener, DialogInterface.OnShowListener {

        private var disposable: io.reactivex.disposables.Disposable? = null

        override fun onShow(dialog: DialogInterface) {
            // interval(0, 1, SECONDS) emits at once and then every second; the timer runs on the
            // computation scheduler while the consumer runs on the main thread, so the dialog
            // calls are made on the UI thread.
            disposable = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long?> {
                    val dialog1 = dialog as SSAlertDialog
                    // Example: deadline 1000 s and now 995500 ms leave 4500 ms; once the value
                    // reaches zero or below the dialog is cancelled, which disposes this
                    // subscription through onCancel.
                    val mills = deadline * 1000L - System.currentTimeMillis()
                    if (mills <= 0) {
                        AppLogger.d("立即开始请求弹框，自动拒绝立即开始（倒计时结束）")
                        dialog.cancel()
                    }
                    // Refreshed on every tick with the formatted remaining time.
                    dialog1.setTips("${PopupHelper.formatDuration(mills)}内不操作会自动拒绝，届时弹框自动消失")
                })
        }

        override fun onCancel(dialog: DialogInterface) {
            // The null-safe call covers a cancel that happens before onShow ever ran.
            disposable?.dispose()
        }
    }


    /**
     * 拒绝
     */
    private class RejectClickListener(val entity: OrderEntity) : DialogInterface.OnClickListener {
        /**
         * Cancelling first closes the dialog and stops its countdown before the network request
         * starts.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
            OrderRepository
                .refuseStart(entity.orderId)
                .subscribe(Consumer<ApiDataResult<OrderResultInfo>> {
                    AppLogger.info("陪玩拒绝了立马开始服务，orderId = ${entity.orderId}")
                    // Resyncing keeps the local order list in step with the server after the
                    // refusal.
                    OrderManager.instance.syncOrders()
                }, RejectErrorHandler)
        }
    }

    /**
     * 处理拒绝出错
     */
    private object RejectErrorHandler : Consumer<Throwable> {
        /**
         * Shared by every refuse click on stored orders.
         */
        override fun accept(throwable: Throwable) = handleError(throwable)
        private fun handleError(e: Throwable) {
            // Shows the throwable's message, then still resyncs, because the server state is
            // unknown after a failed request.
            ToastDispatcher.show(e.message)
            OrderManager.instance.syncOrders()
        }
    }


    /**
     * 同意
     */
    private class AcceptClickListener(private val entity: OrderEntity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Cancelling first closes the dialog and stops its countdown before the accept request
            // starts.
            dialog.cancel()
            OrderRepository
                .agreeStart(entity.orderId)
                .subscribe(Consumer<ApiDataResult<OrderResultInfo>> {
                    AppLogger.info("陪玩同意了立马开始服务，orderId = ${entity.orderId}")
                    OrderManager.instance.syncOrders()
                }, AcceptErrorHandler)
        }
    }

    /**
     * 处理同意出错
     */
    private object AcceptErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) = handleError(throwable)
        private fun handleError(e: Throwable) {
            // Shows the failure message and still resyncs, as the reject handler does.
            ToastDispatcher.show(e.message)
            OrderManager.instance.syncOrders()
        }
    }


    /**
     * 陪玩消息，拒绝
     */
    private class RejectBizClickListener(val bizOrderContent: ExtraDataModel.BizOrderContent) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
            // Uses order_id from the push payload in place of the stored entity's orderId.
            val orderId = bizOrderContent.order_id
            OrderRepository
                .refuseStart(orderId)
                .subscribe(Consumer<ApiDataResult<OrderResultInfo>> {
                    AppLogger.info("陪玩拒绝了立马开始服务，orderId = ${bizOrderContent.order_id}")
                    OrderManager.instance.syncOrders()
                }, RejectBizErrorHandler)
        }
    }

    /**
     * 陪玩消息，处理拒绝出错
     */
    private object RejectBizErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) = handleError(throwable)
        private fun handleError(e: Throwable) {
            ToastDispatcher.show(e.message)
            // Shows the failure message and resyncs in the same way as for stored orders.
            OrderManager.instance.syncOrders()
        }
    }


    /**
     * 陪玩消息，同意
     */
    private class AcceptBizClickListener(private val bizOrderContent: ExtraDataModel.BizOrderContent) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
            // Same accept flow as for stored orders, keyed by the push payload's order_id.
            val orderId = bizOrderContent.order_id
            OrderRepository
                .agreeStart(orderId)
                .subscribe(Consumer<ApiDataResult<OrderResultInfo>> {
                    AppLogger.info("陪玩同意了立马开始服务，orderId = ${bizOrderContent.order_id}")
                    OrderManager.instance.syncOrders()
                }, AcceptBizErrorHandler)
        }
    }

    /**
     * 陪玩消息，处理同意出错
     */
    private object AcceptBizErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) = handleError(throwable)
        private fun handleError(e: Throwable) {
            ToastDispatcher.show(e.message)
            // Resyncs after the toast, so the order list is refreshed even when the accept request
            // fails.
            OrderManager.instance.syncOrders()
        }
    }

}
