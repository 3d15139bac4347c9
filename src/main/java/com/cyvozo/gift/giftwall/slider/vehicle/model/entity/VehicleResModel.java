package com.cyvozo.gift.giftwall.slider.vehicle.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Resource of a vehicle (mount): the icon shown in the store and chats, and the SVGA animation
 * played when its owner enters a room.
 */
public class VehicleResModel implements ProguardKeep {

    private int id;

    private String store_icon;

    private String svga;

    public int getId() {
        return id;
    }

    public String getStoreIcon() {
        return store_icon;
    }

    public String getSvga() {
        return svga;
    }
}
