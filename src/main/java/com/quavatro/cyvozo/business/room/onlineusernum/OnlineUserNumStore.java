package com.quavatro.cyvozo.business.room.onlineusernum;

import com.quavatro.cyvozo.business.room.ui.model.OnlineUserNumData;
import com.quavatro.cyvozo.common.flux.Store;
import com.quavatro.cyvozo.common.flux.StoreAction;

/** The number of users in the current room, as the room pushes it; the room's user bar observes it. */
public final class OnlineUserNumStore extends Store<OnlineUserNumData> {
    private static final OnlineUserNumStore INSTANCE = new OnlineUserNumStore();

    public enum OnlineUserNumAction {
        Update
    }

    private OnlineUserNumStore() {
    }

    public static OnlineUserNumStore getInstance() {
        return INSTANCE;
    }

    @Override
    protected OnlineUserNumData reduce(OnlineUserNumData current, StoreAction action) {
        if (action.type == OnlineUserNumAction.Update && action.data instanceof OnlineUserNumData) {
            return (OnlineUserNumData) action.data;
        }
        return current;
    }
}
