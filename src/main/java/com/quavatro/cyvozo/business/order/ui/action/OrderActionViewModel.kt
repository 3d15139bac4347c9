/*
 * Runs the actions a user can take on an order item. Each method may first confirm through a
 * dialog, then sends one repository request, and on success shows a toast or simply resyncs the
 * orders through refreshList. Failures go to per-action error consumers that toast and log only
 * ApiException messages, so any other error gives no feedback. The view model holds no state of
 * its own, and every call takes the Context and OrderEntity it needs.
 */
package com.quavatro.cyvozo.business.order.ui.action

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import androidx.lifecycle.ViewModel
import com.galleza.android.floatkit.order.PopupHelper
import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiException
import com.quavatro.cyvozo.base.ui.dialog.SSAlertDialog
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.business.order.data.OrderManager
import com.quavatro.cyvozo.business.order.data.db.OrderEntity
import com.quavatro.cyvozo.business.order.data.repo.OrderRepository
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.route.DMGT
import io.reactivex.functions.Consumer

class OrderActionViewModel : ViewModel() {

    /**
     * Asks before finishing the order. The confirm label is set as the negative text, so the
     * finish request runs from the negative listener and the positive button only closes the
     * dialog.
     */
    fun confirmFinish(context: Context, order: OrderEntity) {
        SSAlertDialog.Builder(context)
                .setTitle("是否确定结束服务")
                .setMessage("服务结束后，钱款会直接打给大神")
                .setGravity(Gravity.CENTER)
                .setPositiveText("取消")
                .setNegativeText("确定")
                .setNegativeListener(DialogInterface.OnClickListener { _, _ ->
                    val repo = OrderRepository
                    repo.finishOrder(order.orderId)
                            .subscribe(
                                    Consumer {
                                        ToastDispatcher.show("订单已完成")
                                        refreshList()
                                    },
                                    Consumer { error ->
                                        if (error is ApiException) {
                                            ToastDispatcher.show(error.message)
                                            AppLogger.d(error.message)
                                            refreshList()
                                        }
                                    }
                            )
                })
                .create()
                .show()
    }

    /**
     * Runs promptlyCheck for the order's merchant and good, and navigates only if the check
     * succeeds. A failed check shows the API error instead of routing.
     */
    fun openMerchantPage(context: Context, order: OrderEntity) {
        val repository = OrderRepository
        repository.promptlyCheck(order.merchantId, order.goodId)
                .subscribe(MerchantRouteConsumer(context, order), ApiErrorConsumerThree)
    }


    fun startService(context: Context, order: OrderEntity) {
        // With requireStartCount of 2 or higher, the user must first confirm a warning dialog.
        // With a count of 0 or 1 the request is sent at once. As in confirmFinish, the confirm
        // action is wired to the negative button.
        if (order.requireStartCount >= 2) {
            SSAlertDialog.Builder(context)
                    .setMessage("老板已经连续两次拒绝立即开始服务，如果老板再拒绝一次，需要等到15分钟后才可以再次点击立即开始服务操作，为了提高成单率，请和老板确认再点击！")
                    .setGravity(Gravity.CENTER)
                    .setPositiveText("取消")
                    .setNegativeText("确定")
                    .setNegativeListener(DialogInterface.OnClickListener { dialogInterface, i ->
                        startOrder(order)
                    })
                    .create()
                    .show()
        } else {
            startOrder(order)
        }
    }

    /**
     * Sends startOrderNow, toasts the server's message and resyncs. It is reached either directly
     * or from the warning dialog in startService.
     */
    private fun startOrder(entity: OrderEntity) {
        OrderRepository
                .startOrderNow(entity.orderId)
                .subscribe(Consumer { data ->
                    ToastDispatcher.show(data.message)
                    refreshList()
                },
                        ApiErrorConsumerSix)
    }

    /**
     * Closes the floating popup for this order, then calls acceptOrder on it. On success the
     * server message is toasted and the orders are resynced.
     */
    fun cancelOrder(order: OrderEntity) {
        PopupHelper.dismissOrderPopup(order.orderId)
        val repository = OrderRepository
        repository.acceptOrder(order.orderId)
                .subscribe(Consumer { data ->
                    ToastDispatcher.show(data.message)
                    refreshList()
                },
                        ApiErrorConsumerOne)
    }

    /**
     * Here the confirm label is the positive text, so the rejection runs from the positive
     * listener. The popup is dismissed only after the user confirms.
     */
    fun confirmReject(context: Context, order: OrderEntity) {
        SSAlertDialog.Builder(context)
                .setMessage("是否确认拒绝接单")
                .setGravity(Gravity.CENTER)
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setPositiveListener(DialogInterface.OnClickListener { _, _ ->
                    PopupHelper.dismissOrderPopup(order.orderId)
                    val repository = OrderRepository
                    repository.rejectOrder(order.orderId)
                            .subscribe(Consumer { data ->
                                ToastDispatcher.show(data.message)
                                refreshList()
                            },
                                    ApiErrorConsumerFour)
                })
                .create()
                .show()
    }

    /**
     * Sends agreeStart and, on success, only resyncs, with no toast.
     */
    fun completeOrder(order: OrderEntity) {
        val repository = OrderRepository
        repository.agreeStart(order.orderId)
                .subscribe({ _ -> refreshList() }, ApiErrorConsumerTwo)
    }


    /**
     * Sends refuseStart and, on success, only resyncs, with no toast.
     */
    fun abortOrder(order: OrderEntity) {
        val repository = OrderRepository
        repository.refuseStart(order.orderId)
                .subscribe(Consumer { _ -> refreshList() }, ApiErrorConsumerFive)
    }


    /**
     * Every successful action ends here, as does an ApiException in confirmFinish. It asks the
     * shared OrderManager instance to sync its orders.
     */
    private fun refreshList() {
        val dao = OrderManager.instance
        dao.syncOrders()
    }

    /**
     * The numbered error consumers share one body: an ApiException has its message toasted and
     * logged at debug level, and anything else is ignored. They differ only in which action
     * subscribes them.
     */
    private object ApiErrorConsumerSix : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            showApiError(throwable)
        }

        private fun showApiError(throwable: Throwable) {
            if (throwable is ApiException) {
                ToastDispatcher.show(throwable.message)
                AppLogger.d(throwable.message)
            }
        }
    }

    private object ApiErrorConsumerThree : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            showApiError(throwable)
        }

        private fun showApiError(throwable: Throwable) {
            if (throwable is ApiException) {
                ToastDispatcher.show(throwable.message)
                AppLogger.d(throwable.message)
            }
        }
    }

    /**
     * Routes to the order page for the merchant and good captured at construction. The check
     * result is not inspected, so any successful response navigates.
     */
    private class MerchantRouteConsumer(private val context: Context, private val order: OrderEntity) : Consumer<ApiBaseResult> {
        override fun accept(apiBaseResult: ApiBaseResult) {
            routeToMerchant(apiBaseResult)
        }

        private fun routeToMerchant(apiBaseResult: ApiBaseResult) {
            DMGT.gotoOrder(context, order.merchantId, order.goodId)
        }
    }

    private object ApiErrorConsumerOne : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            showApiError(throwable)
        }

        private fun showApiError(throwable: Throwable) {
            if (throwable is ApiException) {
                ToastDispatcher.show(throwable.message)
                AppLogger.d(throwable.message)
            }
        }
    }

    private object ApiErrorConsumerFour : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            showApiError(throwable)
        }

        private fun showApiError(throwable: Throwable) {
            if (throwable is ApiException) {
                ToastDispatcher.show(throwable.message)
                AppLogger.d(throwable.message)
            }
        }
    }
    private object ApiErrorConsumerTwo : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            showApiError(throwable)
        }

        private fun showApiError(throwable: Throwable) {
            if (throwable is ApiException) {
                ToastDispatcher.show(throwable.message)
                AppLogger.d(throwable.message)
            }
        }
    }

    private object ApiErrorConsumerFive : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            showApiError(throwable)
        }

        private fun showApiError(throwable: Throwable) {
            if (throwable is ApiException) {
                ToastDispatcher.show(throwable.message)
                AppLogger.d(throwable.message)
            }
        }
    }
}
