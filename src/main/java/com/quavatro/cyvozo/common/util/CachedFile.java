package com.quavatro.cyvozo.common.util;

import com.quavatro.cyvozo.common.storage.StorageUtils;

import java.io.File;

/**
 * The local file that caches a remote image: one file per URL, kind and size, in the image folder.
 * The name is built from the kind, the size and the URL's hash, so the same URL always maps to the
 * same file.
 */
public class CachedFile {

    private final String path;

    public CachedFile(String url, int kind, int size) {
        String name = kind + "_" + size + "_" + HashUtil.hash(url == null ? "" : url);
        this.path = new File(StorageUtils.getImageDir(), name).getAbsolutePath();
    }

    public String getPath() {
        return path;
    }
}
