package com.quavatro.cyvozo.room.msg.manager;

import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.room.msg.manager.listener.ChatMsgListener;

/**
 * The chat-message side of a room screen, created once per room screen: started when the room's
 * UI is loaded and released when the screen is destroyed; after release the listener is dropped and
 * the manager cannot be started again.
 */
public class ChatMsgManager {
    private ChatMsgListener listener;
    private boolean started;

    public ChatMsgManager(ChatMsgListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener == null || started) {
            return;
        }
        started = true;
        AppLogger.info("ChatMsgManager start, room " + listener.getLiveId());
    }

    public void release() {
        started = false;
        listener = null;
    }
}
