package com.quavatro.cyvozo.mechanism.http;

import android.net.Uri;

import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.Map;

/**
 * The "atom": the app's common request parameters (system, model, language, device id and uid) as
 * one query string, for callers that hand them to another party.
 */
public final class AtomManager {
    private static final AtomManager INSTANCE = new AtomManager();

    private AtomManager() {
    }

    public static AtomManager getInstance() {
        return INSTANCE;
    }

    public String getAtom() {
        Uri.Builder b = new Uri.Builder();
        for (Map.Entry<String, String> e : AtomParams.get().getParamsMap().entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        b.appendQueryParameter("devi", DeviceInfoManager.getInstance().getDeviceId());
        b.appendQueryParameter("uid", String.valueOf(UserManager.getInstance().getUid()));
        String q = b.build().getEncodedQuery();
        return q == null ? "" : q;
    }
}
