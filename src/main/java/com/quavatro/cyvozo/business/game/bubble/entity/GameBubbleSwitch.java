package com.quavatro.cyvozo.business.game.bubble.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/** The user's game switches (business "bubble"): each an id and its value (2 on, 1 off). */
public class GameBubbleSwitch extends BaseModel {

    @SerializedName("data")
    public List<Switch> data;

    public static class Switch implements Serializable {
        @SerializedName("id")
        public int id;

        @SerializedName("value")
        public int value;
    }
}
