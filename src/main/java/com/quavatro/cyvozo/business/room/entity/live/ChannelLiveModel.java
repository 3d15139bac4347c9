package com.quavatro.cyvozo.business.room.entity.live;

import com.google.gson.annotations.SerializedName;

/** A room that a channel is playing now; id is its live id. */
public class ChannelLiveModel {
    @SerializedName("id")
    public String id;
}
