package com.cyvozo.gift.spine.model.cache;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.io.File;

/**
 * The spine gift models kept on disk, in the "spine" folder of the app's cache. Clearing removes
 * the whole folder, so the models are fetched again when next played.
 */
public class SpineModelCache {

    private static final String DIR_NAME = "spine";

    private static final SpineModelCache INSTANCE = new SpineModelCache();

    public static SpineModelCache getInstance() {
        return INSTANCE;
    }

    private SpineModelCache() {
    }

    public synchronized void clear() {
        deleteTree(new File(ResourceUtils.getAppContext().getCacheDir(), DIR_NAME));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
