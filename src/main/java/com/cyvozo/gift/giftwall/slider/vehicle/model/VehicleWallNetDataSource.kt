/*
 * Network-backed implementation of the vehicle wall data source; it keeps no state and hands each
 * fetch to the VehicleWallNetManager singleton.
 */
package com.cyvozo.gift.giftwall.slider.vehicle.model

import com.cyvozo.gift.giftwall.slider.vehicle.manager.VehicleWallNetManager
import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleWallListModel
import rx.Observable

/**
 * 坐骑皮肤模块的网络请求
 */
class VehicleWallNetDataSource : VehicleWallDataSource {

    /**
     * 获取坐骑皮肤礼物墙
     */
    override fun fetchVehicleWallList(): Observable<VehicleWallListModel> {
        return VehicleWallNetManager.instance.fetchVehicleWallList()
    }

}
