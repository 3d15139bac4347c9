package com.quavatro.cyvozo.logger;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.logger.config.LogConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    @Test
    public void linesAreFormattedIntoTheDailyFileAndErrorsReachTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogConfig config = new LogConfig();
        config.name = "77Voice";
        config.logDir = app.getFilesDir() + "/recorder_log";
        config.consoleLog = false;
        config.tag = "77Voice";
        config.maxFileSize = 70L * 1024 * 1024;
        final List<String> errors = new ArrayList<>();
        AppLogger.init(app, config, new AppLogger.LogCallback() {
            @Override
            public void onError(int level, String tag, Object... args) {
                errors.add(String.valueOf(args[0]));
            }

            @Override
            public void onWarning(int level, String tag, Object... args) {
            }
        });

        AppLogger.info("<NotifyPushCenter> received: %s, from: %s", "hello", "xiaomi");
        AppLogger.debug("AudioRoomActivity", "checkIfLockRoom(): success.");
        AppLogger.error(new IllegalStateException("boom"), "<ComponentCenter> onAppReady %s", "Legacy");

        File[] files = new File(config.logDir).listFiles();
        assertTrue(files != null && files.length == 1 && files[0].getName().startsWith("77Voice_"));
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("I/77Voice") && text.contains("received: hello, from: xiaomi"));
        assertTrue(text, text.contains("AudioRoomActivity checkIfLockRoom(): success."));
        assertTrue(text, text.contains("onAppReady Legacy") && text.contains("IllegalStateException: boom"));
        assertTrue(errors.size() == 1 && errors.get(0).contains("onAppReady Legacy"));
    }
}
