/*
 * Fans long-connection pushes out to room listeners. The first register call adds one message
 * listener to the connection manager. From then on, each push has its event name read from its
 * head and is posted to the main thread, where each listener in the list at that time gets it.
 */
package com.quavatro.cyvozo.business.room.notifier;

import android.os.Handler;
import android.os.Looper;

import com.inke.conn.ConnectionManager;
import com.inke.conn.core.message.MessageListener;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every push of the long connection ({"b": {"ev": event, ...}, ...}) to the registered
 * {@link BaseRoomManager}s on the main thread, with its event name and the whole push.
 */
public final class RoomNotifier {
    private static final RoomNotifier INSTANCE = new RoomNotifier();

    private final CopyOnWriteArrayList<BaseRoomManager> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once, under the register lock, so only one message listener is ever added; it is never
     * reset, so removing every listener leaves the connection listener in place.
     */
    private boolean connected;

    private RoomNotifier() {
    }

    public static RoomNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void register(BaseRoomManager listener) {
        if (listener == null) {
            return;
        }
        listeners.addIfAbsent(listener);
        if (!connected) {
            connected = true;
            ConnectionManager.getInstance().addMessageListener(new MessageListener() {
                @Override
                public void onNewMsg(JSONObject message) {
                    notifyListeners(message);
                }
            });
        }
    }

    public void unregister(BaseRoomManager listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(final JSONObject push) {
        // A push that arrives while no listener is registered is dropped, not kept for later.
        if (push == null || listeners.isEmpty()) {
            return;
        }
        JSONObject head = push.optJSONObject("b");
        // A push without a "b" object, or whose "b" has no "ev", gets the empty event name.
        final String type = head == null ? "" : head.optString("ev");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The copy-on-write list lets a listener unregister during this loop without
                // breaking it.
                for (BaseRoomManager listener : listeners) {
                    listener.onMessage(type, push);
                }
            }
        });
    }
}
