/*
 * Static entry points for the vehicle garage and privilege requests. Each method builds a service
 * from ServiceFactory for VehicleApi, calls one endpoint, and applies the shared RequestOptions
 * transformer through compose. Calls that carry a payload then map the ApiDataResult down to its
 * data, so subscribers get beans instead of the response envelope. The equip and unequip calls
 * return the raw ApiBaseResult for the caller to inspect.
 */
package com.quavatro.cyvozo.user.privilege.api;

import com.galleza.android.network.ApiBaseResult;
import com.galleza.android.network.ApiDataResult;
import com.galleza.android.network.ServiceFactory;
import com.galleza.android.network.RequestOptions;
import com.quavatro.cyvozo.user.privilege.bean.PrivilegeInfo;
import com.quavatro.cyvozo.user.privilege.bean.RecordDataWrapper;
import com.quavatro.cyvozo.user.privilege.bean.VehicleGarage;
import com.quavatro.cyvozo.user.privilege.bean.VehicleGarageItem;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;

public class PrivilegeApi {
    /**
     * Fetches one page of records for targetUid and emits only getData(); in RxJava 2 a null
     * returned from map is reported to the subscriber as a NullPointerException rather than
     * emitted.
     */
    public static Observable<RecordDataWrapper> getRecords(String targetUid, int page) {
        return ServiceFactory.create(VehicleApi.class)
                .getUserRecords(targetUid, page)
                .compose(new RequestOptions())
                .map(new Function<ApiDataResult<RecordDataWrapper>, RecordDataWrapper>() {
                    @Override
                    public RecordDataWrapper apply(ApiDataResult<RecordDataWrapper> result) throws Exception {
                        return result.getData();
                    }
                });
    }

    /**
     * Unwraps two levels, data then its items, so a response with null data throws inside apply
     * and reaches the subscriber as onError.
     */
    public static Observable<List<VehicleGarageItem>> getGarageItems() {
        return ServiceFactory.create(VehicleApi.class)
                .getUserGarage()
                .compose(new RequestOptions())
                .map(new Function<ApiDataResult<VehicleGarage>, List<VehicleGarageItem>>() {
                    @Override
                    public List<VehicleGarageItem> apply(ApiDataResult<VehicleGarage> result) throws Exception {
                        return result.getData().getItems();
                    }
                });

    }

    /**
     * Same unwrapping as getGarageItems, but the items come from the getVehicleBag endpoint.
     */
    public static Observable<List<VehicleGarageItem>> getExpiredGarageItems() {
        return ServiceFactory.create(VehicleApi.class)
                .getVehicleBag()
                .compose(new RequestOptions())
                .map(new Function<ApiDataResult<VehicleGarage>, List<VehicleGarageItem>>() {
                    @Override
                    public List<VehicleGarageItem> apply(ApiDataResult<VehicleGarage> result) throws Exception {
                        return result.getData().getItems();
                    }
                });

    }

    /**
     * Sends the garage and item ids to useVehicle and passes the base result through untouched,
     * with no map step.
     */
    public static Observable<ApiBaseResult> equipVehicle(int garage_id, int item_id) {
        return ServiceFactory.create(VehicleApi.class)
                .useVehicle(garage_id, item_id)
                .compose(new RequestOptions());
    }

    /**
     * Sends the same pair of ids to selectUseVehicle and, like equipVehicle, emits the whole
     * ApiBaseResult.
     */
    public static Observable<ApiBaseResult> unequipVehicle(int garage_id, int item_id) {
        return ServiceFactory.create(VehicleApi.class)
                .selectUseVehicle(garage_id, item_id)
                .compose(new RequestOptions());
    }

    /**
     * Asks getUseVehicleJudgeText for the given garage and item and emits the PrivilegeInfo taken
     * out of the envelope.
     */
    public static Observable<PrivilegeInfo> getPrivilegeInfo(int garage_id, int item_id) {
        return ServiceFactory.create(VehicleApi.class)
                .getUseVehicleJudgeText(garage_id, item_id)
                .compose(new RequestOptions())
                .map(new Function<ApiDataResult<PrivilegeInfo>, PrivilegeInfo>() {
                    @Override
                    public PrivilegeInfo apply(ApiDataResult<PrivilegeInfo> result) throws Exception {
                        return result.getData();
                    }
                });
    }
}
