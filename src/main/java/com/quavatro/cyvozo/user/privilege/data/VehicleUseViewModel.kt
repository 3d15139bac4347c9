/*
 * Runs the two-step use of a vehicle from the bag. preUseVehicle fetches the server's prompt and
 * posts it together with the ids as PreUseData. After the user confirms, useVehicle performs the
 * use. A successful use reloads the bag and stamps the shared LastUseTime. Failures surface as
 * toasts, which show the server's message for ApiException and a fixed text otherwise.
 */
package com.quavatro.cyvozo.user.privilege.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiException
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.user.privilege.bean.PrivilegeInfo
import com.quavatro.cyvozo.user.privilege.bean.VehicleGarageItem
import com.quavatro.cyvozo.user.privilege.api.PrivilegeApi

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VehicleUseViewModel : ViewModel() {

    private val garageItems = MutableLiveData<List<VehicleGarageItem>>()
    private val garageLoading = MutableLiveData<Boolean>()
    /**
     * It starts false so the first preUseVehicle call is not skipped; it has no getter, so it only
     * gates requests inside this class.
     */
    private val useLoading = MutableLiveData<Boolean>().apply { value = false }
    private val preUseData = MutableLiveData<PreUseData>()

    fun getGarageItems(): MutableLiveData<List<VehicleGarageItem>> {
        return garageItems
    }

    fun getGarageLoading(): MutableLiveData<Boolean> {
        return garageLoading
    }


    fun getPreUseData(): MutableLiveData<PreUseData> {
        return preUseData
    }

    fun loadBag() {
        // An error clears the bag to an empty list rather than keeping the old items.
        PrivilegeApi.getExpiredGarageItems()
                .subscribe(object : Observer<List<VehicleGarageItem>> {
                    override fun onNext(list: List<VehicleGarageItem>) {
                        garageLoading.value = false
                        garageItems.value = list
                    }

                    override fun onSubscribe(d: Disposable) {
                        garageLoading.value = true
                    }

                    override fun onError(e: Throwable) {
                        garageLoading.value = false
                        garageItems.value = emptyList()
                    }

                    override fun onComplete() {}
                })
    }

    fun preUseVehicle(resId: Int, childId: Int) {
        // This drops the call while a prompt request is outstanding. useLoading turns true in
        // onSubscribe and false again in onNext or onError.
        if (useLoading.value == true) {
            AppLogger.d("------- 正在请求提示信息，忽律本次请求 ---------")
            return
        }
        PrivilegeApi.getPrivilegeInfo(resId, childId)
                .subscribe(object : Observer<PrivilegeInfo> {
                    override fun onNext(info: PrivilegeInfo) {
                        useLoading.value = false
                        // The ids travel with the message so an observer has everything it needs
                        // to call useVehicle.
                        preUseData.value = PreUseData(resId, childId, info.message)
                    }

                    override fun onSubscribe(d: Disposable) {
                        useLoading.value = true
                    }

                    override fun onError(e: Throwable) {
                        useLoading.value = false
                        if (e is ApiException) {
                            ToastDispatcher.show(e.message)
                        } else {
                            ToastDispatcher.show("网络异常，稍后再试")
                        }
                    }

                    override fun onComplete() {}

                })
    }

    /**
     * Unlike preUseVehicle there is no in-flight check here, so each call sends its own request.
     */
    fun useVehicle(resId: Int, childId: Int) {
        PrivilegeApi.equipVehicle(resId, childId)
                .subscribe(object : Observer<ApiBaseResult> {
                    override fun onNext(result: ApiBaseResult) {
                        if (result.success()) {
                            // The bag is reloaded to reflect the server's state after the use. The
                            // singleton timestamp lets observers on other screens react to it.
                            loadBag()
                            LastUseTime.getInstance().value = System.currentTimeMillis()
                        } else {
                            ToastDispatcher.show(result.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (e is ApiException) {
                            ToastDispatcher.show(e.message)
                        } else {
                            ToastDispatcher.show("使用座驾失败，稍后再试")
                        }
                    }

                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {}
                })
    }
}
