package com.cyvozo.gift.enterroom.manager;

import java.io.File;

/**
 * The enter-room (level) effect files, by resource id, from one EnterRoomModelStore: the store
 * loads the list and downloads the files; a lookup that misses asks the store to load again.
 * release() drops the store, so the next use starts from the list again.
 */
public final class EffectFileManager {
    private static final EffectFileManager INSTANCE = new EffectFileManager();

    private EnterRoomModelStore store;

    private EffectFileManager() {
    }

    public static EffectFileManager getInstance() {
        return INSTANCE;
    }

    private synchronized EnterRoomModelStore store() {
        if (store == null) {
            store = new EnterRoomModelStore();
        }
        return store;
    }

    public File getSvgaFile(int resId) {
        return store().getFileById(resId);
    }

    public synchronized void release() {
        store = null;
    }
}
