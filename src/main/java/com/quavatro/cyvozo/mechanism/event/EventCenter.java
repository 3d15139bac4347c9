package com.quavatro.cyvozo.mechanism.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's in-process message bus keyed by int ids (1001 login change, 3023 exit, 50000 share
 * result...). Handlers register under an id and get every message sent with that id, on the main
 * thread: a message sent on the main thread is delivered at once, one sent from another thread is
 * posted to the main thread. A handler registered twice under the same id gets each message once.
 *
 * The call sites use several names for the same two operations; each name below is one of them.
 */
public final class EventCenter {

    private static final EventCenter INSTANCE = new EventCenter();

    private final Map<Integer, List<MessageHandler>> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public static EventCenter ins() {
        return INSTANCE;
    }

    /** Adds the handler under the id; a null handler or one already there is ignored. */
    public void register(int what, MessageHandler handler) {
        if (handler == null) {
            return;
        }
        synchronized (handlers) {
            List<MessageHandler> list = handlers.get(what);
            if (list == null) {
                list = new ArrayList<>();
                handlers.put(what, list);
            }
            if (!list.contains(handler)) {
                list.add(handler);
            }
        }
    }

    /** Removes the handler from the id; unknown handlers are ignored. */
    public void unregister(int what, MessageHandler handler) {
        synchronized (handlers) {
            List<MessageHandler> list = handlers.get(what);
            if (list != null) {
                list.remove(handler);
                if (list.isEmpty()) {
                    handlers.remove(what);
                }
            }
        }
    }

    /** Delivers the message to every handler of the id (see the class comment for the thread). */
    public void send(final int what, final int arg1, final int arg2, final Object obj) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(what, arg1, arg2, obj);
        } else {
            mainHandler.post(() -> deliver(what, arg1, arg2, obj));
        }
    }

    private void deliver(int what, int arg1, int arg2, Object obj) {
        List<MessageHandler> snapshot;
        synchronized (handlers) {
            List<MessageHandler> list = handlers.get(what);
            if (list == null) {
                return;
            }
            // A handler may unregister itself (or others) while handling the message.
            snapshot = new ArrayList<>(list);
        }
        for (MessageHandler handler : snapshot) {
            handler.handleMessage(what, arg1, arg2, obj);
        }
    }

    public void addListener(int what, MessageHandler handler) {
        register(what, handler);
    }

    public void addHandler(int what, MessageHandler handler) {
        register(what, handler);
    }

    public void registerHandler(int what, MessageHandler handler) {
        register(what, handler);
    }

    public void registerListener(int what, MessageHandler handler) {
        register(what, handler);
    }

    public void removeListener(int what, MessageHandler handler) {
        unregister(what, handler);
    }

    public void removeHandler(int what, MessageHandler handler) {
        unregister(what, handler);
    }

    public void unregisterHandler(int what, MessageHandler handler) {
        unregister(what, handler);
    }

    public void unregisterListener(int what, MessageHandler handler) {
        unregister(what, handler);
    }

    public void post(int what, int arg1, int arg2, Object obj) {
        send(what, arg1, arg2, obj);
    }

    public void dispatch(int what, int arg1, int arg2, Object obj) {
        send(what, arg1, arg2, obj);
    }

    public void sendEvent(int what, int arg1, int arg2, Object obj) {
        send(what, arg1, arg2, obj);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        send(what, arg1, arg2, obj);
    }

    public void notifyEvent(int what, int arg1, int arg2, Object obj) {
        send(what, arg1, arg2, obj);
    }

    public void onEvent(int what, int arg1, int arg2, Object obj) {
        send(what, arg1, arg2, obj);
    }

    public void report(int what, int arg1, int arg2, Object obj) {
        send(what, arg1, arg2, obj);
    }

    public void log(int what, int arg1, int arg2, Object obj) {
        send(what, arg1, arg2, obj);
    }
}
