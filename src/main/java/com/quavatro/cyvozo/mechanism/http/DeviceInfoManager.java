package com.quavatro.cyvozo.mechanism.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.config.GiftSwitchConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The device's identity for requests and analytics: an install id made once and kept in the
 * app's preferences (in memory only while the app context is not known yet), the OAID (none:
 * there is no advertising-id provider) and the common parameters (client version: the package version name; IMEI, which
 * the app does not read, so it is empty; model and system).
 */
public final class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    private volatile String deviceId;

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    private DeviceInfoManager() {
    }

    /** Reads the install id, making and saving it on the first start. */
    public synchronized void load() {
        if (deviceId != null && AppConfig.appContext == null) {
            return;
        }
        Context context = AppConfig.appContext;
        if (context == null) {
            deviceId = UUID.randomUUID().toString();
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_DEVICE_ID, null);
        if (saved == null) {
            saved = deviceId != null ? deviceId : UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, saved).apply();
        }
        deviceId = saved;
    }

    public String getDeviceId() {
        if (deviceId == null) {
            load();
        }
        return deviceId;
    }

    public String getDevi() {
        return getDeviceId();
    }

    public String getOaid() {
        return "";
    }

    public Map<String, Object> getCommonParams() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cv", GiftSwitchConfig.getVersion());
        m.put("imei", "");
        m.put("devi", getDeviceId());
        m.put("ua", String.valueOf(Build.MODEL));
        m.put("osversion", "android_" + Build.VERSION.SDK_INT);
        return Collections.unmodifiableMap(m);
    }
}
