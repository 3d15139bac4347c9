/*
 * Fetches the vehicle wall list from the network data source on an io thread and hands it to the
 * listener on the main thread. When the fetch fails, it logs the error message and passes null
 * instead.
 */
package com.cyvozo.gift.giftwall.slider.vehicle.presenter;

import com.cyvozo.gift.giftwall.slider.vehicle.VehicleDataListener;
import com.cyvozo.gift.giftwall.slider.vehicle.model.VehicleWallDataSource;
import com.cyvozo.gift.giftwall.slider.vehicle.model.VehicleWallNetDataSource;
import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleWallListModel;
import com.quavatro.cyvozo.logger.AppLogger;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the vehicle wall and hands the list to the listener on the main thread (null when the
 * request failed).
 */
public class VehicleWallPresenter {
    private final VehicleDataListener listener;
    /**
     * The source is always created here as the network one; a caller cannot pass another.
     */
    private final VehicleWallDataSource source = new VehicleWallNetDataSource();

    public VehicleWallPresenter(VehicleDataListener listener) {
        this.listener = listener;
    }

    /**
     * Each call subscribes anew and keeps no Subscription, so nothing here cancels a load in
     * flight.
     */
    public void load() {
        source.fetchVehicleWallList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> listener.setVehicleData(data), error -> {
                    AppLogger.log("vehicle wall: " + error.getMessage());
                    // Null is how the listener learns of a failure, so it must handle null data.
                    listener.setVehicleData(null);
                });
    }
}
