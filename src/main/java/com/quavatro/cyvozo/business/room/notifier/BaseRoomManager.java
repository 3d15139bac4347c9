package com.quavatro.cyvozo.business.room.notifier;

import org.json.JSONObject;

/**
 * A listener of the room's long-connection pushes, registered with {@link RoomNotifier}: it gets
 * each push with its event name (the "ev" of its head "b"), on the main thread.
 */
public abstract class BaseRoomManager {

    public abstract void onMessage(String type, JSONObject obj);
}
