package com.quavatro.cyvozo.business.game.bubble.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The answer to a hammer purchase: the hammers owned afterwards. */
public class GameBubbleBuy extends BaseModel {
    @SerializedName("hammers")
    public int hammers;
}
