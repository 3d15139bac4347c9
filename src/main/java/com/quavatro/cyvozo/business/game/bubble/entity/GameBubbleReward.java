package com.quavatro.cyvozo.business.game.bubble.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 开贝壳中奖记录: one page of the user's rewards.
 */
public class GameBubbleReward extends BaseModel {

    @SerializedName("reward_list")
    public List<Reward> reward_list;

    /** One won gift: which gift, when (seconds) and its type (1 diamonds, others gold). */
    public static class Reward implements Serializable {
        @SerializedName("gift_id")
        public int gift_id;

        @SerializedName("optime")
        public long optime;

        @SerializedName("type")
        public int type;
    }
}
