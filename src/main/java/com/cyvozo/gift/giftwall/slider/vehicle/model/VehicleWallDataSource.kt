package com.cyvozo.gift.giftwall.slider.vehicle.model

import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleWallListModel
import rx.Observable

/**
 * 坐骑皮肤礼物墙数据源
 */
interface VehicleWallDataSource {

    /**
     * 获取坐骑皮肤礼物墙
     */
    fun fetchVehicleWallList() : Observable<VehicleWallListModel>
}
