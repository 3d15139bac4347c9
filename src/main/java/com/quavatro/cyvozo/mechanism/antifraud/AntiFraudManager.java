package com.quavatro.cyvozo.mechanism.antifraud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The anti-fraud device id (smid) that tracking and requests carry. It is made once per install at
 * {@link #init(Context)} and kept in the app's preferences; before init it is "".
 */
public final class AntiFraudManager {
    private static final AntiFraudManager INSTANCE = new AntiFraudManager();
    private static final String PREFS = "anti_fraud";
    private static final String KEY_SMID = "smid";

    private volatile String smid = "";

    private AntiFraudManager() {
    }

    public static AntiFraudManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_SMID, null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_SMID, id).apply();
        }
        smid = id;
    }

    public String getSmid() {
        return smid;
    }
}
