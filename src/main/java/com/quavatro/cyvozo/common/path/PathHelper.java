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

    /** The folder that downloads (app updates...) are saved in, made when missing. */
    public static String getDownloadFolder() {
        File dir = new File(GlobalContext.getAppContext().getFilesDir(), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes the file at path; false when there is none or it cannot be deleted. */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
