package com.cyvozo.gift.resource;

import com.google.gson.annotations.SerializedName;

/** The gift of a super runway message: its name, its worth and the unit the worth is shown in. */
public class WorthyGiftPubMessageModel {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("gold")
    public int value;
    @SerializedName("unit")
    public String unit;
}
