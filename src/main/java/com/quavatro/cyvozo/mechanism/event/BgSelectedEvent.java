package com.quavatro.cyvozo.mechanism.event;

import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo;

/** A room background was picked in the background list (null when the list had none at that place). */
public class BgSelectedEvent {
    public final RoomBgInfo bgInfo;

    public BgSelectedEvent(RoomBgInfo bgInfo) {
        this.bgInfo = bgInfo;
    }
}
