package com.cyvozo.gift.enterroom.manager;

import java.io.File;

/**
 * Gives the local SVGA file of an entry (level) effect by its animation id. The files are
 * listed and downloaded by {@link EnterRoomModelStore}; asking for a file that is not there yet
 * starts loading the list, and the file is returned by a later call.
 */
public class EffectFileManager {

    private static final EffectFileManager INSTANCE = new EffectFileManager();

    private volatile EnterRoomModelStore store = new EnterRoomModelStore();

    private EffectFileManager() {
    }

    public static EffectFileManager getInstance() {
        return INSTANCE;
    }

    /** The downloaded SVGA file of the effect, or null while it is not on this device. */
    public File getSvgaFile(int aid) {
        return store.getFileById(aid);
    }

    /** Forgets the files found so far; the next lookup lists and finds them again. */
    public void release() {
        store = new EnterRoomModelStore();
    }
}
