package com.cyvozo.gift.util;

/**
 * Reads a resource folder entry (written by FileCopyUtils.copy): the path of the resource file it
 * points to, or an empty string when the entry is missing or empty.
 */
public final class ResPathUtils {

    private ResPathUtils() {
    }

    public static String getResPath(String entryPath) {
        if (!FileHelper.exists(entryPath)) {
            return "";
        }
        return FileHelper.readText(entryPath);
    }
}
