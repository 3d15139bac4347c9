/*
 * Backs choosing which owned vehicle is shown. loadGarage fetches the owned items and always puts
 * a built-in default entry in front of them. selectVehicle sends the chosen ids, shows the server
 * message as a toast, and reports success through saveResult. The default entry counts as selected
 * only when no fetched item carries the selected flag.
 */
package com.quavatro.cyvozo.user.privilege.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiException
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.user.privilege.bean.Vehicle
import com.quavatro.cyvozo.user.privilege.bean.VehicleGarageItem
import com.quavatro.cyvozo.user.privilege.bean.VehicleResource
import com.quavatro.cyvozo.user.privilege.api.PrivilegeApi

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VehicleSelectViewModel : ViewModel() {

    private val garageItems = MutableLiveData<List<VehicleGarageItem>>()
    private val loading = MutableLiveData<Boolean>()
    private val saveResult = MutableLiveData<Boolean>()

    fun getGarageItems(): MutableLiveData<List<VehicleGarageItem>> {
        return garageItems
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    fun getSaveResult(): MutableLiveData<Boolean> {
        return saveResult
    }

    fun loadGarage() {
        PrivilegeApi.getGarageItems()
                .subscribe(object : Observer<List<VehicleGarageItem>> {
                    override fun onNext(list: List<VehicleGarageItem>) {
                        loading.value = false
                        //把默认座驾item插入到list
                        val selected = list.firstOrNull { it.vehicle.isSelected } == null
                        val defaultItem = buildDefaultItem(selected)
                        // Adding the default first keeps it at index 0, ahead of every fetched
                        // item.
                        val realList = ArrayList<VehicleGarageItem>()
                        realList.add(defaultItem)
                        realList.addAll(list)
                        garageItems.value = realList
                    }

                    override fun onSubscribe(d: Disposable) {
                        loading.value = true
                    }

                    override fun onError(e: Throwable) {
                        loading.value = false
                        // On failure the list still holds the default entry, marked selected, so
                        // the screen has one choice to show.
                        val item = buildDefaultItem(true)
                        garageItems.value = listOf(item)
                    }

                    override fun onComplete() {}
                })
    }

    fun selectVehicle(resId: Int, childId: Int) {
        PrivilegeApi.unequipVehicle(resId, childId)
                .subscribe(object : Observer<ApiBaseResult> {
                    override fun onNext(result: ApiBaseResult) {
                        ToastDispatcher.show(result.message)
                        // A false success flag still reaches observers, after its message has been
                        // toasted.
                        saveResult.value = result.success()
                    }

                    // Failures only toast and leave saveResult unchanged, so observers get a value
                    // only when the server answers.
                    override fun onError(e: Throwable) {
                        if (e is ApiException) {
                            ToastDispatcher.show(e.message)
                        } else {
                            ToastDispatcher.show("保存失败，稍后再试")
                        }
                    }

                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {}
                })
    }

    /**
     * Ids of -1 set this entry apart from the fetched items; the caller decides whether it appears
     * selected.
     */
    private fun buildDefaultItem(selected: Boolean): VehicleGarageItem {
        val vehicle = Vehicle(
                vehicleId = -1,
                childId = 0,
                level = 0,
                icon = null,
                name = "默认",
                res = VehicleResource(-1),
                desc = "永久有效",
                isSelected = selected,
        )
        return VehicleGarageItem(vehicle, 0)
    }

}
