/*
 * Single store of the room's coin count: an Update action carrying an Integer replaces the count,
 * and every other action returns the current count unchanged.
 */
package com.quavatro.cyvozo.business.room.goldcount;

import com.quavatro.cyvozo.common.flux.Store;
import com.quavatro.cyvozo.common.flux.StoreAction;

/** The room's coin count, as the room pushes it ("iu"). */
public final class LiveGoldCountStore extends Store<Integer> {
    private static final LiveGoldCountStore INSTANCE = new LiveGoldCountStore();

    public enum LiveGoldCountAction {
        Update
    }

    private LiveGoldCountStore() {
    }

    public static LiveGoldCountStore getInstance() {
        return INSTANCE;
    }

    @Override
    protected Integer reduce(Integer current, StoreAction action) {
        // An Update whose data is null or not an Integer falls through and keeps the current
        // count.
        if (action.type == LiveGoldCountAction.Update && action.data instanceof Integer) {
            return (Integer) action.data;
        }
        return current;
    }
}
