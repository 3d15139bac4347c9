package com.quavatro.cyvozo.common.storage;

import android.content.Context;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders. All live under one root: the app's external files folder, or its internal
 * files folder when there is no external storage. Folder paths end with a '/', so a file name can
 * be appended directly; {@link #getRootPath()} and {@link #getStorageDir()} do not.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The root of the app's files, without a trailing '/'. */
    public static String getRootPath() {
        Context context = ResourceUtils.getAppContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }

    /** Same as {@link #getRootPath()}. */
    public static String getStorageDir() {
        return getRootPath();
    }

    /** The root with a trailing '/'. */
    public static String getBaseDirectory() {
        return dir("");
    }

    public static String getCacheDir() {
        return dir("cache");
    }

    /** Same as {@link #getCacheDir()}. */
    public static String getDiskCacheDir() {
        return getCacheDir();
    }

    public static String getImageDir() {
        return dir("image");
    }

    /** Same as {@link #getImageDir()}. */
    public static String getImageDirectory() {
        return getImageDir();
    }

    public static String getDownloadDir() {
        return dir("download");
    }

    public static String getLogCacheDir() {
        return dir("log");
    }

    /** Creates every folder above. */
    public static void createDirs() {
        getCacheDir();
        getImageDir();
        getDownloadDir();
        getLogCacheDir();
    }

    /** The size of the cache folders (the app's and the system's for the app), e.g. "1.5M". */
    public static String getCacheSize() {
        long size = sizeOf(new File(getCacheDir())) + sizeOf(ResourceUtils.getAppContext().getCacheDir());
        return formatSize(size);
    }

    /** Deletes the content of the cache folders. */
    public static void clearCache() {
        deleteContent(new File(getCacheDir()));
        deleteContent(ResourceUtils.getAppContext().getCacheDir());
    }

    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fG", bytes / (1024f * 1024 * 1024));
    }

    private static String dir(String name) {
        File dir = name.isEmpty() ? new File(getRootPath()) : new File(getRootPath(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    private static void deleteContent(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContent(child);
            }
            child.delete();
        }
    }
}
