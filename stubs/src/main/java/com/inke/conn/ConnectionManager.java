// Stand-in for the maker's long-connection library (com.inke.conn): the singleton that hands each
// message pushed over the long connection to the registered listeners. Here the pushes come from the
// replacement server on this machine (its /conn/pull, at the address in the system property
// "cyvozo.server.url"): while a listener is registered a background thread asks for new pushes and
// hands each one, in order, to every listener. Without that property no message arrives.
package com.inke.conn;

import com.inke.conn.core.message.MessageListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManager {
    private static final String SERVER_PROPERTY = "cyvozo.server.url";
    private static final long PULL_INTERVAL_MS = 100;

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private Thread puller;
    /** The server the pushes were last read from, and the number of the next push to read there. */
    private String server;
    private int next;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
            startPulling();
        }
    }

    private synchronized void startPulling() {
        if (puller != null && puller.isAlive()) {
            return;
        }
        puller = new Thread(this::pullLoop, "long-connection");
        puller.setDaemon(true);
        puller.start();
    }

    private void pullLoop() {
        while (!listeners.isEmpty()) {
            String base = System.getProperty(SERVER_PROPERTY);
            if (base != null) {
                if (!base.equals(server)) {
                    server = base;
                    next = 0;
                }
                try {
                    pull(base);
                } catch (Exception e) {
                    // The connection dropped: try again on the next round, as the real client reconnects.
                }
            }
            try {
                Thread.sleep(PULL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void pull(String base) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/conn/pull?since=" + next).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject answer = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            JSONArray messages = answer.optJSONArray("msgs");
            int first = next;
            for (int i = 0; messages != null && i < messages.length(); i++) {
                JSONObject message = messages.optJSONObject(i);
                // Counted as read before it is handed on, so a listener that fails never gets it twice.
                next = first + i + 1;
                for (MessageListener listener : listeners) {
                    listener.onNewMsg(message);
                }
            }
            next = answer.optInt("next", next);
        } finally {
            connection.disconnect();
        }
    }
}
