/*
 * Loads a user profile and commits an order through the repositories, and publishes each result
 * into its own LiveData, while failures go to small handler objects that show a toast. Each
 * subscription's teardown is stored as a lambda, and onCleared runs all of them once the ViewModel
 * is discarded.
 */
package com.quavatro.cyvozo.business.order.ui.action

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ApiException
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.business.order.data.repo.OrderRepository
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderInfo
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderResultInfo
import com.quavatro.cyvozo.business.user.account.UserProfileRepository
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.logger.AppLogger

class OrderViewModel : ViewModel() {
    private val userInfo = MutableLiveData<UserModel>()
    private val orderInfo = MutableLiveData<OrderInfo>()
    /**
     * Holds one teardown lambda per started request. The list is emptied only in onCleared, so
     * repeated loads keep adding entries until then.
     */
    private val subscriptions = mutableListOf<() -> Unit>()

    val userInfoLiveData: MutableLiveData<UserModel>
        get() = userInfo
    val orderInfoLiveData: MutableLiveData<OrderInfo>
        get() = orderInfo

    fun loadUser(userId: Int) {
        val disposable = UserProfileRepository.fetchUser(userId)
            .subscribe(
                { userInfo.value = it },
                { UserInfoErrorHandler.showLoadUserError(it) }
            )
        // The user stream is torn down with unsubscribe(), while the order stream below uses
        // dispose(). Each lambda matches its own stream's type.
        subscriptions.add { disposable.unsubscribe() }
    }

    fun requestOrder(
        roomId: Int,
        classifyId: Int,
        skillId: Int,
        servicePrice: Long,
        skillCount: Int
    ) {
        val disposable = OrderRepository
            .commitOrder(roomId, classifyId, skillId, servicePrice, skillCount)
            .map(OrderInfoMapper::toOrderInfo)
            .subscribe(
                { orderInfo.value = it },
                { OrderErrorHandler.handleError(it) }
            )
        subscriptions.add { disposable.dispose() }
    }

    override fun onCleared() {
        // Runs every teardown and then clears the list, so a later call has nothing left to run.
        subscriptions.forEach { it() }
        subscriptions.clear()
        super.onCleared()
    }

    private object UserInfoErrorHandler {
        /**
         * Shows the same fixed toast whatever the error is.
         */
        fun showLoadUserError(error: Throwable) {
            ToastDispatcher.show("获取用户信息失败，稍后再试")
        }
    }

    private object OrderInfoMapper {
        fun toOrderInfo(result: ApiDataResult<OrderResultInfo>): OrderInfo {
            // If order is null, !! throws NullPointerException. That error is not an ApiException,
            // so if it reaches handleError it takes the generic-message branch.
            return result.data.order!!
        }
    }

    private object OrderErrorHandler {
        fun handleError(error: Throwable) {
            // An ApiException's message is shown and logged as it is. Any other error shows the
            // generic operation_failure string and logs its toString().
            if (error is ApiException) {
                ToastDispatcher.show(error.message)
                AppLogger.d(error.message)
            } else {
                ToastDispatcher.show(ResourceUtils.getString(R.string.operation_failure))
                AppLogger.d(error.toString())
            }
        }
    }
}
