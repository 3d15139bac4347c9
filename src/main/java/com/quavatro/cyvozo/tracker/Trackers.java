package com.quavatro.cyvozo.tracker;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.tracker.annotation.Track;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The event tracker. An event is an object whose class carries {@link Track}; its public fields
 * become the event's values, with the event id, kind and client time added. Events wait in a
 * queue and are uploaded as one JSON batch (with the values of {@link TrackerConfig}) by POST to
 * the configured URL: at once for real-time events, when {@value #BATCH_SIZE} are waiting, and
 * every {@value #FLUSH_PERIOD_MS} ms. Events sent before init wait for it. A failed upload puts
 * its events back, keeping at most {@value #MAX_QUEUE} events.
 */
public final class Trackers {
    static final int BATCH_SIZE = 20;
    static final long FLUSH_PERIOD_MS = 15_000L;
    static final int MAX_QUEUE = 500;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Trackers INSTANCE = new Trackers();

    private final Gson gson = new Gson();
    private final List<JsonObject> queue = new ArrayList<>();
    private volatile TrackerConfig config;
    private Timer timer;

    private Trackers() {
    }

    public static Trackers getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, TrackerConfig trackerConfig) {
        config = trackerConfig;
        if (timer == null) {
            timer = new Timer("Trackers", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    flush();
                }
            }, FLUSH_PERIOD_MS, FLUSH_PERIOD_MS);
        }
        if (!queue.isEmpty()) {
            ThreadPools.IO_THREAD_POOL.get().execute(this::flush);
        }
    }

    /** The config given to init, or null before it. */
    public TrackerConfig getTrackerConfig() {
        return config;
    }

    /** Queues the event described by the {@link Track} annotation of its class. */
    public void sendTrackData(Object data) {
        if (data == null) {
            return;
        }
        Track track = data.getClass().getAnnotation(Track.class);
        if (track == null) {
            AppLogger.warn("Trackers: " + data.getClass().getName() + " has no @Track, dropped");
            return;
        }
        enqueue(data, track.md_eid(), track.md_etype().name().toLowerCase(java.util.Locale.US), track.isRealTime());
    }

    /** Queues the event under the given event id and kind. */
    public void sendTrackData(Object data, String eventId, String eventType) {
        if (data == null) {
            return;
        }
        enqueue(data, eventId, eventType, false);
    }

    private void enqueue(Object data, String eventId, String eventType, boolean realTime) {
        JsonElement tree = gson.toJsonTree(data);
        JsonObject event = tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
        event.addProperty("md_eid", eventId);
        event.addProperty("md_etype", eventType);
        event.addProperty("client_time", System.currentTimeMillis());
        boolean flushNow;
        synchronized (this) {
            queue.add(event);
            while (queue.size() > MAX_QUEUE) {
                queue.remove(0);
            }
            flushNow = config != null && (realTime || queue.size() >= BATCH_SIZE);
        }
        if (flushNow) {
            ThreadPools.IO_THREAD_POOL.get().execute(this::flush);
        }
    }

    /** Uploads what waits in the queue (nothing before init); runs on the caller's thread. */
    void flush() {
        TrackerConfig cfg;
        List<JsonObject> batch;
        synchronized (this) {
            // Read with the queue (init sets it under the same lock): events queued after init go with its config.
            cfg = config;
            if (cfg == null || queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        JsonObject body = new JsonObject();
        body.addProperty("biz", cfg.getBiz());
        body.addProperty("uid", cfg.getUid());
        body.addProperty("cv", cfg.getCv());
        body.addProperty("cc", cfg.getCC());
        body.addProperty("lc", cfg.getLc());
        body.addProperty("devi", cfg.getDevi());
        body.addProperty("smid", cfg.getSmid());
        body.addProperty("oaid", cfg.getOaid());
        JsonArray logs = new JsonArray();
        for (JsonObject event : batch) {
            logs.add(event);
        }
        body.add("logs", logs);
        boolean sent = false;
        try {
            Request request = new Request.Builder()
                    .url(cfg.getUploadUrl())
                    .post(RequestBody.create(JSON, gson.toJson(body)))
                    .build();
            try (Response response = cfg.getOkHttpClient().newCall(request).execute()) {
                sent = response.isSuccessful();
                if (!sent) {
                    AppLogger.warn("Trackers: upload answered " + response.code());
                }
            }
        } catch (IOException | RuntimeException e) {
            AppLogger.warn("Trackers: upload failed: " + e);
        }
        if (!sent) {
            synchronized (this) {
                queue.addAll(0, batch);
                while (queue.size() > MAX_QUEUE) {
                    queue.remove(0);
                }
            }
        }
    }
}
