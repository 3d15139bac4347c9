package com.quavatro.cyvozo.common.path;

import com.quavatro.cyvozo.base.utils.GlobalContext;

import java.io.File;

/** Folders of the app's own files. */
public final class PathHelper {
    private PathHelper() {
    }

    /** The folder for images the app saves for itself, made when missing; ends with a separator. */
    public static String getImageDir() {
        File dir = new File(GlobalContext.getAppContext().getFilesDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
