package com.quavatro.cyvozo.business.room.core;

import android.os.Handler;
import android.os.Looper;

import com.inke.conn.ConnectionManager;
import com.inke.conn.core.message.MessageListener;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;

import org.json.JSONObject;

/**
 * The room's end of the long connection. Each push is {"b": {"ev": event, ...}, "ms": [...]}:
 * a push that carries messages of the room's public screen ("ms") goes to
 * {@link PublicMessageManager}, which parses and routes them; every other push goes to
 * {@link #onMessage} with its event name, for the room manager to act on.
 */
public abstract class BaseRoomManager {

    protected BaseRoomManager() {
        ConnectionManager.getInstance().addMessageListener(new MessageListener() {
            @Override
            public void onNewMsg(JSONObject message) {
                // The room's screens are updated from here: hand each push over on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> dispatch(message));
            }
        });
    }

    private void dispatch(JSONObject push) {
        if (push == null) {
            return;
        }
        if (push.optJSONArray("ms") != null) {
            PublicMessageManager.getInstance().dispatchParsedMessages(push);
            return;
        }
        JSONObject head = push.optJSONObject("b");
        String event = head == null ? "" : head.optString("ev");
        if (!event.isEmpty()) {
            onMessage(event, push);
        }
    }

    /** A push of the long connection for the room, by its event name. */
    public abstract void onMessage(String event, JSONObject json);
}
