package com.cyvozo.gift.giftwall.slider.vehicle.model.entity;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * One vehicle gift of the user on the vehicle wall: the gift, how many the user holds, whether it
 * is the chosen one, and its share of a page (widthRate x heightRate).
 */
public class VehicleModel implements ProguardKeep, Serializable {
    @SerializedName("gift")
    private GiftModel giftModel;
    @SerializedName("count")
    private int count;
    @SerializedName("select")
    private boolean select;
    private double widthRate;
    private double heightRate;

    public GiftModel getGiftModel() {
        return giftModel;
    }

    public int getCount() {
        return count;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public double getWidthRate() {
        return widthRate;
    }

    public void setWidthRate(double widthRate) {
        this.widthRate = widthRate;
    }

    public double getHeightRate() {
        return heightRate;
    }

    public void setHeightRate(double heightRate) {
        this.heightRate = heightRate;
    }
}
