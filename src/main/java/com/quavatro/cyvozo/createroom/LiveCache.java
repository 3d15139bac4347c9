package com.quavatro.cyvozo.createroom;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/** Keeps the room the user last created, for as long as the app runs. */
public final class LiveCache {
    private static final LiveCache INSTANCE = new LiveCache();

    private volatile LiveModel liveModel;

    private LiveCache() {
    }

    public static LiveCache getInstance() {
        return INSTANCE;
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }
}
