package com.quavatro.cyvozo.serviceinfo;

import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

/**
 * The host table that HostUpdateManager fetches (key "ssswitch" of the app config): the base URL
 * of each service ("App", "H5", "Upload"...), in memory. Valid once the App and H5 hosts are
 * known.
 */
public final class HostConfigManager {
    private static final HostConfigManager INSTANCE = new HostConfigManager();

    private volatile Map<String, String> hosts = Collections.emptyMap();

    public static HostConfigManager getInstance() {
        return INSTANCE;
    }

    private HostConfigManager() {
    }

    /** Emits once, whether the table already holds valid hosts, when subscribed. */
    public Observable<Boolean> init() {
        return Observable.fromCallable(this::hasValidHosts);
    }

    public synchronized void setHosts(String app, String h5, String testApp, String testH5, String main, String upload,
                                      String pay, String m4a, String service, String serviceTest, String image2,
                                      String imageScale, String voiceDownload, String uploadLog) {
        Map<String, String> m = new LinkedHashMap<>();
        putIfSet(m, "App", app);
        putIfSet(m, "H5", h5);
        putIfSet(m, "TestApp", testApp);
        putIfSet(m, "TestH5", testH5);
        putIfSet(m, "Main", main);
        putIfSet(m, "Upload", upload);
        putIfSet(m, "Pay", pay);
        putIfSet(m, "M4aik", m4a);
        putIfSet(m, "Serviceik", service);
        putIfSet(m, "TestServiceik", serviceTest);
        putIfSet(m, "Img2ik", image2);
        putIfSet(m, "ImageScale", imageScale);
        putIfSet(m, "Vocik", voiceDownload);
        putIfSet(m, "Uploadlog", uploadLog);
        hosts = Collections.unmodifiableMap(m);
    }

    public boolean hasValidHosts() {
        Map<String, String> h = hosts;
        return !TextUtils.isEmpty(h.get("App")) && !TextUtils.isEmpty(h.get("H5"));
    }

    private static void putIfSet(Map<String, String> m, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            m.put(key, value);
        }
    }
}
