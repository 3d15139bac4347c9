/*
 * Serializable record of uid, gift_id, experience counters, gift_level and an is_changed flag,
 * each filled by Gson from the JSON key of the same name; dyna has no key mapping and is marked
 * deprecated.
 */
package com.cyvozo.gift.giftwall.delegate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @ClassName GiftDynamicInfo
 * Description 礼物数据
 */
public class GiftDynamicInfo implements Serializable {
    @SerializedName(value = "uid")
    public int uid;
    @SerializedName(value = "full_level_exp")
    public int full_level_exp;
    @SerializedName(value = "cur_level_exp")
    public int cur_level_exp;
    @SerializedName(value = "total_gift_exp")
    public int total_gift_exp;
    @SerializedName(value = "gift_level")
    public int gift_level;
    @SerializedName(value = "is_changed")
    public boolean is_changed;
    @SerializedName(value = "gift_id")
    public int gift_id;

    @Deprecated
    public int dyna;
}
