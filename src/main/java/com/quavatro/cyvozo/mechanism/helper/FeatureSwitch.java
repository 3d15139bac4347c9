package com.quavatro.cyvozo.mechanism.helper;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Whether the app's full start (core SDKs, event bus, components, login fan-out) runs in this
 * process: on in the app's main process, off in its secondary processes ("package:name").
 */
public final class FeatureSwitch {

    private static volatile String processName;

    private FeatureSwitch() {
    }

    public static boolean isEnabled() {
        String name = currentProcessName();
        // An unknown process name is taken as the main process.
        return name == null || !name.contains(":");
    }

    private static String currentProcessName() {
        if (processName == null) {
            String name = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                name = Application.getProcessName();
            }
            if (name == null || name.isEmpty()) {
                name = readCmdline();
            }
            processName = name;
        }
        return processName;
    }

    private static String readCmdline() {
        try (InputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int n = in.read(buffer);
            if (n <= 0) {
                return null;
            }
            int end = 0;
            while (end < n && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        }
    }
}
