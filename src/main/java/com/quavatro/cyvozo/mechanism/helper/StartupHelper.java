package com.quavatro.cyvozo.mechanism.helper;

import android.provider.Settings;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.util.UUID;

/**
 * Start work that waits for the launcher's permissions: the device id, read once the phone-state
 * permission is settled and kept for the process.
 */
public final class StartupHelper {

    private static volatile String deviceId;

    private StartupHelper() {
    }

    /** Called by the launcher once the start permissions are granted. */
    public static void initAfterPermission() {
        getDeviceId();
    }

    /** The device's Android id, or a random id for this process when the system gives none. */
    public static String getDeviceId() {
        if (deviceId == null) {
            synchronized (StartupHelper.class) {
                if (deviceId == null) {
                    String id = Settings.Secure.getString(ResourceUtils.getAppContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    deviceId = TextUtils.isEmpty(id) ? UUID.randomUUID().toString().replace("-", "") : id;
                }
            }
        }
        return deviceId;
    }
}
