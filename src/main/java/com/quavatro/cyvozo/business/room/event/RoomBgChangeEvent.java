package com.quavatro.cyvozo.business.room.event;

import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo;

/** A room's background picture changed; roomId names the room, bgInfo is the new background. */
public class RoomBgChangeEvent {
    public final String roomId;
    public final RoomBgInfo bgInfo;

    public RoomBgChangeEvent(String roomId, RoomBgInfo bgInfo) {
        this.roomId = roomId;
        this.bgInfo = bgInfo;
    }
}
