// Stand-in for the maker's long-connection library (com.inke.conn): the singleton that hands each
// message pushed over the long connection to the registered listeners. There is no long-connection
// server here, so no message arrives; the listeners are kept as the real manager keeps them.
package com.inke.conn;

import com.inke.conn.core.message.MessageListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<>();

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }
}
