package com.quavatro.cyvozo.mechanism.event;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * Posted on EventBus to switch the room screen to another room: the room and where the switch came
 * from (a channel id, or a numeric source).
 */
public class RoomEvent {
    public final String source;
    public final LiveModel liveModel;

    public RoomEvent(String channelId, LiveModel liveModel) {
        this.source = channelId;
        this.liveModel = liveModel;
    }

    public RoomEvent(int type, LiveModel liveModel) {
        this(String.valueOf(type), liveModel);
    }
}
