/*
 * Builds a new read-only map on each call, so a changed default locale shows in the next request.
 * The entries keep the order osversion, ua, lc, so query strings built from it are stable.
 */
package com.quavatro.cyvozo.mechanism.http;

import android.os.Build;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The common device parameters sent with the app's requests (system, model, language). */
public final class AtomParams {
    private static final AtomParams INSTANCE = new AtomParams();

    public static AtomParams get() {
        return INSTANCE;
    }

    private AtomParams() {
    }

    public Map<String, String> getParamsMap() {
        Map<String, String> m = new LinkedHashMap<>();
        // API level 30 gives "android_30".
        m.put("osversion", "android_" + Build.VERSION.SDK_INT);
        m.put("ua", String.valueOf(Build.MODEL));
        m.put("lc", Locale.getDefault().toString());
        return Collections.unmodifiableMap(m);
    }
}
