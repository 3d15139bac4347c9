/*
 * Callback contract receiving the vehicle model tapped in the vehicle list.
 */
package com.cyvozo.gift.giftwall.slider.vehicle.listener;

import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleModel;

public interface VehicleSelectListener {

    void onVehicleSelected(VehicleModel model);
}
