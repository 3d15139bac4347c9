/*
 * Gson model of the answer listing the rooms a channel is playing, kept under live_list next to
 * the base model's fields.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/** The rooms a channel is playing: {"dm_error":0,"live_list":[{"id":"..."}]}. */
public class ChannelPlayModel extends BaseModel {
    /**
     * A missing key leaves this null, not an empty list.
     */
    @SerializedName("live_list")
    public List<ChannelLiveModel> live_list;
}
