package com.quavatro.cyvozo.mechanism.event;

import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo;

/** Posted on EventBus when a room background was chosen. */
public class RoomBgEvent {
    public final RoomBgInfo roomBgInfo;

    public RoomBgEvent(RoomBgInfo roomBgInfo) {
        this.roomBgInfo = roomBgInfo;
    }
}
