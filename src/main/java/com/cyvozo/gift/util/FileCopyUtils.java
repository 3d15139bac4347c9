package com.cyvozo.gift.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Puts a downloaded resource into a resource folder. The entry written at the target holds the
 * absolute path of the downloaded file (the stores read it back with FileHelper.readText and
 * ResPathUtils.getResPath, and drop an entry whose file has gone). Returns false when the source
 * does not exist.
 */
public final class FileCopyUtils {

    private FileCopyUtils() {
    }

    public static boolean copy(String sourcePath, String targetPath) throws IOException {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            return false;
        }
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(source.getAbsolutePath().getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }
}
