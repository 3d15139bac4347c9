package com.cyvozo.gift.giftwall.slider.vehicle;

import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleWallListModel;

/**
 * Receives the vehicle wall's list, or null when it could not be loaded.
 */
public interface VehicleDataListener {
    void setVehicleData(VehicleWallListModel data);
}
