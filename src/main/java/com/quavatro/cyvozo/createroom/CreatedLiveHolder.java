package com.quavatro.cyvozo.createroom;

/** The home title bar's name for the store of the room the user last created: {@link LiveCache}. */
public final class CreatedLiveHolder {

    private CreatedLiveHolder() {
    }

    public static LiveCache getInstance() {
        return LiveCache.getInstance();
    }
}
