/*
 * Gson model of the bubble game's configuration. Data holds hammer counts, the prop id, the hammer
 * price, the rule text and the gift catalog. Each Gift carries display and value fields, which
 * RewardViewHolder looks up by id when it draws reward rows.
 */
package com.quavatro.cyvozo.business.game.bubble.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 气泡砸蛋配置
 */

public class GameBubbleConfig extends BaseModel {

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {

        @SerializedName("beat_hammers")
        public List<Integer> beat_hammers;

        @SerializedName("prop_id")
        public int prop_id;

        @SerializedName("gift_infos")
        public List<Gift> gift_infos;

        @SerializedName("hammer_price")
        public int hammer_price;

        @SerializedName("rule_desc")
        public String rule_desc;

        @SerializedName("sold_hammers")
        public List<Integer> sold_hammers;
    }


    public static class Gift implements Serializable {

        @SerializedName("id")
        public int id;

        @SerializedName("gold")
        public int gold;

        @SerializedName("image")
        public String image;

        @SerializedName("name")
        public String name;

        @SerializedName("point")
        public int point;


        /**
         * This field has no SerializedName, so Gson's default naming matches the field name
         * itself; RewardViewHolder treats the value as seconds.
         */
        public long vehicle_valid_time;

        public String desc = "";

    }
}
