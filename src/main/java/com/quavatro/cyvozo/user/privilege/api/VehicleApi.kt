/*
 * Declares the Retrofit GET endpoints for the vehicle feature: reading the vehicle bag and the
 * owned garage, fetching the prompt text shown before a use, using or selecting a vehicle, and
 * paging through use records. Each call returns an RxJava Observable, so no request is sent until
 * it is subscribed. Vehicle calls identify an item by the pair of resource id and child id, and a
 * null offset in getUserRecords leaves that query parameter out.
 */
package com.quavatro.cyvozo.user.privilege.api

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.ServiceName
import com.quavatro.cyvozo.user.privilege.bean.PrivilegeInfo
import com.quavatro.cyvozo.user.privilege.bean.RecordDataWrapper
import com.quavatro.cyvozo.user.privilege.bean.VehicleGarage

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Each path starts with a slash, so Retrofit resolves it from the host root of its base URL and
 * ignores any path the base URL carries.
 */
@ServiceName("App")
interface VehicleApi {

    /**
     * 获取我的座驾背包
     */
    @GET("/api/vehicle/vehicle_bag")
    fun getVehicleBag(): Observable<ApiDataResult<VehicleGarage>>


    /**
     * 使用座驾前的提示文案
     */
    @GET("/api/vehicle/use_vehicle_judge_txt")
    fun getUseVehicleJudgeText(@Query("vehicle_res_id") resId: Int,
                               @Query("vehicle_child_id") childId: Int
    ): Observable<ApiDataResult<PrivilegeInfo>>

    /**
     * 使用座驾
     */
    @GET("/api/vehicle/use_vehicle")
    fun useVehicle(@Query("vehicle_res_id") resId: Int,
                   @Query("vehicle_child_id") childId: Int
    ): Observable<ApiBaseResult>


    /**
     * 选用座驾
     */
    @GET("/api/vehicle/select_use_vehicle")
    fun selectUseVehicle(@Query("vehicle_res_id") resId: Int,
                         @Query("vehicle_child_id") childId: Int
    ): Observable<ApiBaseResult>

    /**
     * 获取使用座驾记录
     */
    @GET("/api/vehicle/user_record")
    fun getUserRecords(@Query("offset") offset: String?, @Query("size") size: Int): Observable<ApiDataResult<RecordDataWrapper>>

    /**
     * 获取用户已拥有的座驾
     */
    @GET("/api/vehicle/user_has")
    fun getUserGarage(): Observable<ApiDataResult<VehicleGarage>>
}
