package com.quavatro.cyvozo.storage;

import android.app.Application;

import com.quavatro.cyvozo.common.storage.StorageUtils;
import com.quavatro.cyvozo.mechanism.AppLifecycle;

/**
 * Makes the app's storage folders (cache, images, downloads, logs) at start, before the components
 * after it write there.
 */
public class StorageComponent extends AppLifecycle {

    @Override
    public void onPreCreate(Application application) {
        StorageUtils.createDirs();
    }
}
