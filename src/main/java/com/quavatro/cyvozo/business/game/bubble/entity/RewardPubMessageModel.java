/*
 * Gson model for the public-screen message that announces a bubble reward. The JSON key gold fills
 * value, and unit starts with a fixed default.
 */
package com.quavatro.cyvozo.business.game.bubble.entity;

import com.google.gson.annotations.SerializedName;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * 气泡砸蛋奖励公屏消息
 */
public class RewardPubMessageModel extends BaseModel {
    /**
     * 礼物名称
     */
    @SerializedName("name")
    public String name;
    public String unit = "水晶";
    /**
     * 礼物金额
     */
    @SerializedName("gold")
    public int value;
    public int id;
    public GiftModel.ResourceID resource;
}
