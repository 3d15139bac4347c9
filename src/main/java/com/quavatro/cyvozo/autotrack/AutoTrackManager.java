/*
 * Records a page event each time an activity resumes and uploads queued events as one JSON POST.
 * initAutoTrack stores the config and, on its first call only, registers lifecycle callbacks that
 * count started activities. flush sends the queue when that count drops to zero or when the queue
 * reaches BATCH entries. The upload URL is read from AutoTrackConstants. It is only written there
 * from a config whose uploadUrl is non-empty and free of the App_HOST placeholder, and until then
 * flush returns and events keep piling up. The queue and the counter are guarded by this
 * instance's monitor; config is volatile so record can read it without the lock.
 */
package com.quavatro.cyvozo.autotrack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavatro.cyvozo.base.utils.android.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.network.http.HttpClientHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Automatic page tracking: once initialized, every screen the user opens is recorded as a page
 * event with the config's ids, and the events are uploaded in batches (every {@value #BATCH}
 * events, and when the app goes to the background) to the upload URL, once that URL is resolved.
 */
public final class AutoTrackManager {
    static final int BATCH = 20;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final AutoTrackManager INSTANCE = new AutoTrackManager();

    /**
     * Volatile so that a refresh on any thread is seen by the main-thread callbacks.
     */
    private volatile AutoTrackConfig config;
    /**
     * Events not yet uploaded; read and written only while holding this instance's lock.
     */
    private final List<JsonObject> pending = new ArrayList<>();
    private boolean registered;
    /**
     * Number of activities between onStart and onStop; zero means no screen is visible.
     */
    private int started;

    private AutoTrackManager() {
    }

    public static AutoTrackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initAutoTrack(Application app, AutoTrackConfig config) {
        // The config is replaced on every call, while the lifecycle callbacks are registered only
        // once, guarded by registered.
        refreshAutoTrackConfig(config);
        if (registered) {
            return;
        }
        registered = true;
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                synchronized (AutoTrackManager.this) {
                    started++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                record(activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                boolean background;
                synchronized (AutoTrackManager.this) {
                    // Clamped at zero so a stop with no counted start cannot drive the count
                    // negative. Example: an activity started before registration and stopped after
                    // it.
                    started = Math.max(0, started - 1);
                    background = started == 0;
                }
                if (background) {
                    flush();
                }
            }
        });
    }

    public void refreshAutoTrackConfig(AutoTrackConfig config) {
        this.config = config;
        // A usable URL is copied to the shared constant only when present, so an empty or
        // placeholder value leaves the previous URL in place.
        if (config != null && !TextUtils.isEmpty(config.uploadUrl) && !config.uploadUrl.contains("App_HOST")) {
            AutoTrackConstants.AUTO_TRACK_UPLOAD_URL = config.uploadUrl;
        }
    }

    public AutoTrackConfig getAutoTrackConfig() {
        return config;
    }

    void record(String page) {
        // Read once, so every field in the event comes from the same config; with a null config
        // the event carries only page and time.
        AutoTrackConfig c = config;
        JsonObject e = new JsonObject();
        e.addProperty("page", page);
        e.addProperty("time", System.currentTimeMillis());
        if (c != null) {
            e.addProperty("uid", c.uid);
            e.addProperty("devi", c.devi);
            e.addProperty("smid", c.smid);
            e.addProperty("cv", c.cv);
            e.addProperty("biz", c.biz);
        }
        boolean full;
        synchronized (this) {
            pending.add(e);
            // The 20th queued event triggers flush. flush runs after this lock is released.
            full = pending.size() >= BATCH;
        }
        if (full) {
            flush();
        }
    }

    void flush() {
        String url = AutoTrackConstants.AUTO_TRACK_UPLOAD_URL;
        // The URL is checked before draining, so events stay queued while it is unresolved.
        if (TextUtils.isEmpty(url) || url.contains("App_HOST")) {
            return;
        }
        JsonArray events = new JsonArray();
        // Copying and clearing under the lock sends each event once. Events recorded while the
        // request is in flight go into the next batch. A failed upload is only logged; its events
        // are not put back.
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            for (JsonObject e : pending) {
                events.add(e);
            }
            pending.clear();
        }
        JsonObject body = new JsonObject();
        body.add("events", events);
        // The body is {"events":[...]} posted with the JSON media type.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        HttpClientHelper.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.info("AutoTrackManager upload failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed unread to release its connection.
                response.close();
            }
        });
    }
}
