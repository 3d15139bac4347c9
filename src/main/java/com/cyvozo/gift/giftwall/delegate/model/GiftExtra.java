/*
 * Wraps a GiftDisplay; clone copies only this object, so GiftModel.clone copies display
 * separately.
 */
package com.cyvozo.gift.giftwall.delegate.model;

import com.google.gson.annotations.SerializedName;

public class GiftExtra implements Cloneable{
    @SerializedName("display")
    public GiftDisplay display;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
