/*
 * Keeps the list of order cancel reasons in LiveData and fills it from OrderRepository on request.
 * Callers observe getReasons() and then call loadReasons(). A successful fetch replaces the whole
 * list, and a failure only toasts the error message and leaves the list as it was.
 */
package com.quavatro.cyvozo.business.order.ui.action

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.business.order.data.repo.OrderRepository
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCancelReason
import io.reactivex.functions.Consumer

class CancelReasonViewModel : ViewModel() {

    private val reasons = MutableLiveData<List<OrderCancelReason>>()

    fun getReasons(): MutableLiveData<List<OrderCancelReason>> {
        return reasons;
    }

    /**
     * Each call starts a new fetch. The result is written with setValue, so observers get the
     * newest list that arrived.
     */
    fun loadReasons() {
        OrderRepository.getCancelReasons()
                .subscribe(Consumer { reasons -> getReasons().setValue(reasons) },
                        CancelReasonErrorConsumer)

    }

    private object CancelReasonErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            showError(throwable)
        }

        private fun showError(throwable: Throwable) {
            ToastDispatcher.show(throwable.message)
        }
    }
}
