package com.quavatro.cyvozo.business.game.bubble.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 开贝壳排行榜: one page of a day's rank list.
 */
public class GameBubbleRank extends BaseModel {

    @SerializedName("rank_list")
    public List<Rank> rank_list;

    /** One place of the list: its number, the won value and the user. */
    public static class Rank implements Serializable {
        @SerializedName("rank")
        public int rank;

        @SerializedName("reward")
        public String reward;

        @SerializedName("user")
        public User user;
    }

    /** The user shown on a rank line. */
    public static class User implements Serializable {
        @SerializedName("id")
        public int id;

        @SerializedName("nick")
        public String nick;

        @SerializedName("portrait")
        public String portrait;
    }
}
