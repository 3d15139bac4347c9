package com.quavatro.cyvozo.mechanism.event;

/**
 * EventBus event for a room notice: type 1 carries a title (roomName) and a content, type 2 the
 * room's live notice as content.
 */
public class RoomNoticeEvent {

    public final int type;
    public final String roomName;
    public final String content;

    public RoomNoticeEvent(int type, String roomName, String content) {
        this.type = type;
        this.roomName = roomName;
        this.content = content;
    }

    public RoomNoticeEvent(int type, String content) {
        this(type, null, content);
    }
}
