/*
 * Creates files along with their missing parent folders and copies one file onto another,
 * reporting failed steps as IOException.
 */
package com.quavatro.cyvozo.base.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Creates the file (and its folders) when it does not exist yet. */
    public static void createFile(File file) throws IOException {
        File parent = file.getParentFile();
        // A parent that is already a folder is left alone; if mkdirs fails for a missing one, the
        // method stops before any file is made.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create folder " + parent);
        }
        // An existing file is kept as it is, so its contents are not cleared.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
    }

    /** Copies src over dst, creating dst's folders. */
    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create folder " + parent);
        }
        // FileOutputStream empties dst first; try-with-resources closes both streams even when
        // copying fails midway.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
