package com.quavatro.cyvozo.common.flux;

/** One change sent to a {@link Store}: what kind of change (the store's own action constants) and its data. */
public class StoreAction {
    public final Object type;
    public final Object data;

    public StoreAction(Object type, Object data) {
        this.type = type;
        this.data = data;
    }
}
