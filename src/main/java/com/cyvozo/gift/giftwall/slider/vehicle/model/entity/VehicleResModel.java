package com.cyvozo.gift.giftwall.slider.vehicle.model.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** One vehicle resource: its id, name, the icon shown in the store and chats, and its SVGA animation. */
public class VehicleResModel implements ProguardKeep {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("store_icon")
    public String storeIcon;
    @SerializedName("url")
    public String url;

    public String getStoreIcon() {
        return storeIcon;
    }
}
