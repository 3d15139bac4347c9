package com.quavatro.cyvozo.business.game.bubble.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * The answer to a beat: hammers left, the bill, the won gift ids and the hammers used.
 */
public class GameBubbleBeat extends BaseModel {
    @SerializedName("hammers")
    public int hammers;

    @SerializedName("bill_id")
    public String bill_id;

    @SerializedName("reward_gifts")
    public List<Integer> reward_gifts;

    @SerializedName("used")
    public int used;
}
