package com.quavatro.cyvozo.mechanism.event;

import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;

/**
 * EventBus event for a room notice: type 1 carries a title (roomName) and a content, type 2 the
 * room's live notice banner (liveNotice).
 */
public class RoomNoticeEvent {

    public final int type;
    public final String roomName;
    public final String content;
    public final RoomLiveNotice liveNotice;

    public RoomNoticeEvent(int type, String roomName, String content) {
        this.type = type;
        this.roomName = roomName;
        this.content = content;
        this.liveNotice = null;
    }

    public RoomNoticeEvent(int type, String content) {
        this(type, null, content);
    }

    public RoomNoticeEvent(int type, RoomLiveNotice liveNotice) {
        this.type = type;
        this.roomName = null;
        this.content = null;
        this.liveNotice = liveNotice;
    }
}
