/*
 * Sets up AppLogger for the process during preInit. Logs go to a recorder_log folder inside the
 * app's internal files directory, with console output off. As second entry in ComponentCenter's
 * list, this setup runs before most other components' preInit.
 */
package com.quavatro.cyvozo;

import android.app.Application;

import com.quavatro.cyvozo.common.storage.StorageUtils;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AppLifecycle;

/**
 * 进程启动 初始化
 */

public class RecorderLogComponent extends AppLifecycle {


    @Override
    public void preInit(Application application) {
        super.preInit(application);
        //初始化推流Log
        initRecorderLog(application);
    }

    private void initRecorderLog(Application application) {
        com.quavatro.cyvozo.logger.config.LogConfig config = new com.quavatro.cyvozo.logger.config.LogConfig();
        config.name = "77Voice";
        config.logDir = application.getFilesDir() + "/recorder_log";
        config.cacheDir = StorageUtils.getLogCacheDir();
        config.consoleLog = false;
        config.tag = "77Voice";
        // 70 × 1024 × 1024 = 73,400,320 bytes; the L suffix keeps the multiplication in long.
        config.maxFileSize = 70L * 1024 * 1024;
        config.mode = 1;

        // Both callbacks are empty, so errors and warnings the logger reports through them are
        // dropped.
        AppLogger.init(application, config, new AppLogger.LogCallback() {
            @Override
            public void onError(int level, String tag, Object... args) {
            }

            @Override
            public void onWarning(int level, String tag, Object... args) {
            }
        });

    }
}
