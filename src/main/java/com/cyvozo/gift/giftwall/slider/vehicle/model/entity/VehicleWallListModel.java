/*
 * Holds the parsed vehicle wall reply; data and its list are read as held, so a caller must check
 * both for null.
 */
package com.cyvozo.gift.giftwall.slider.vehicle.model.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * The vehicle wall's answer: {"data": {"list": [vehicle, ...]}}.
 */
public class VehicleWallListModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<VehicleModel> list;

        public List<VehicleModel> getList() {
            return list;
        }
    }
}
