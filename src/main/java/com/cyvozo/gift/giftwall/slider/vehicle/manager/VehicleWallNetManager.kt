/*
 * Fetches the user's vehicle wall list through the shared instance, which is made on first use.
 */
package com.cyvozo.gift.giftwall.slider.vehicle.manager

import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleWallListModel
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity
import com.quavatro.cyvozo.network.http.response.HttpResponse
import rx.Observable

/**
 * Requests of the vehicle wall: the user's vehicle gifts from the server (null when the answer
 * failed).
 */
class VehicleWallNetManager private constructor() {

    /**
     * The map turns a null or unsuccessful response into a null item instead of an error, so
     * subscribers must handle null. The RxJava 1 Observable used here lets a null pass.
     */
    fun fetchVehicleWallList(): Observable<VehicleWallListModel> {
        return HttpWorkerWrapper.get(VehicleWallParam(), HttpResponse(VehicleWallListModel::class.java), null, 0.toByte())
            .map { response -> if (response != null && response.isSuccess) response.data else null }
    }

    /**
     * The annotation binds this empty parameter class to the request address and its URL builder;
     * the class adds no fields of its own.
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/gift/vehicle_list", builder = InkeDefaultURLBuilder::class)
    class VehicleWallParam : ParamEntity()

    companion object {
        @JvmStatic
        val instance: VehicleWallNetManager by lazy { VehicleWallNetManager() }
    }
}
