package com.quavatro.cyvozo.common.util;

import com.quavatro.cyvozo.common.storage.StorageUtils;

import java.io.File;

/** Folders of the app's caches. */
public final class CacheDirs {

    private CacheDirs() {
    }

    /** The folder of cached server resources (level icons, gift lists...), created when missing. */
    public static String resourceDir() {
        File dir = new File(StorageUtils.getCacheDir(), "resource");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
