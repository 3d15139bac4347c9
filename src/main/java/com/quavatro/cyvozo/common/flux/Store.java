package com.quavatro.cyvozo.common.flux;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value that changes by actions and that views observe. {@link #dispatch} may be called from
 * any thread (room pushes arrive on the long connection's thread); the value is stored at once and
 * the observers run on the main thread, since they update views.
 */
public abstract class Store<T> {
    private final CopyOnWriteArrayList<Runnable> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile T current;

    /** The new value after this action, or the old one for an action the store does not know. */
    protected abstract T reduce(T current, StoreAction action);

    public void dispatch(StoreAction action) {
        if (action == null) {
            return;
        }
        synchronized (this) {
            current = reduce(current, action);
        }
        for (final Runnable observer : observers) {
            mainHandler.post(observer);
        }
    }

    public T getCurrent() {
        return current;
    }

    /** Runs observer on the main thread after each change; the returned task stops that. */
    public Runnable observe(final Runnable observer) {
        observers.add(observer);
        return new Runnable() {
            @Override
            public void run() {
                observers.remove(observer);
            }
        };
    }
}
