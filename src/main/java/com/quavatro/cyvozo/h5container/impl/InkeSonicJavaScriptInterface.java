package com.quavatro.cyvozo.h5container.impl;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "sonic" interface that pages read: the load timings the container recorded (when the page
 * was asked for and when its load started).
 */
public class InkeSonicJavaScriptInterface {

    private final InkeVasSonicSessionClientImpl sessionClient;
    private final Intent intent;

    public InkeSonicJavaScriptInterface(InkeVasSonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    @JavascriptInterface
    public String getPerformance() {
        JSONObject result = new JSONObject();
        try {
            result.put("clickTime", intent.getLongExtra("clickTime", -1));
            result.put("loadUrlTime", intent.getLongExtra("loadUrlTime", -1));
            result.put("sonic", sessionClient != null);
        } catch (JSONException e) {
            return "{}";
        }
        return result.toString();
    }
}
