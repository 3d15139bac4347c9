package com.quavatro.inke.base.track;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavatro.cyvozo.tracker.annotation.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Queues track events and hands them in batches to its {@link TrackUploader}: every flush
 * interval, and at once for real-time events. An event is an object whose class carries
 * {@link TrackEvent} (or the app's {@link Track}); its public fields are its values, and the
 * {@link TrackInfoProvider} and the {@link TrackSetup} session add the common ones. A batch that
 * fails to upload goes back to the head of the queue, which keeps at most {@value #MAX_QUEUE}
 * events.
 */
public class Tracker {
    private static final String TAG = "Tracker";
    static final int MAX_QUEUE = 500;
    static final int MAX_BATCH = 50;

    private final TrackUploader uploader;
    private final TrackInfoProvider infoProvider;
    private final Gson gson = new Gson();
    private final List<TrackData> queue = new ArrayList<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "Tracker");
        thread.setDaemon(true);
        return thread;
    });

    public Tracker(long flushIntervalMs, TrackUploader uploader, TrackInfoProvider infoProvider) {
        this.uploader = uploader;
        this.infoProvider = infoProvider;
        executor.scheduleWithFixedDelay(this::flush, flushIntervalMs, flushIntervalMs, TimeUnit.MILLISECONDS);
    }

    public void trackEvent(Object event) {
        track(event);
    }

    /** Queues the event; an object of a class without a track annotation is dropped. */
    public void track(Object event) {
        if (event == null) {
            return;
        }
        TrackData data = new TrackData();
        TrackEvent trackEvent = event.getClass().getAnnotation(TrackEvent.class);
        Track track = event.getClass().getAnnotation(Track.class);
        if (trackEvent != null) {
            data.eventId = trackEvent.eventName();
            data.logType = trackEvent.logType().name().toLowerCase(Locale.US);
            data.realTime = trackEvent.realTime();
        } else if (track != null) {
            data.eventId = track.md_eid();
            data.logType = LogType.valueOf(track.md_etype().name()).name().toLowerCase(Locale.US);
            data.realTime = track.isRealTime();
        } else {
            Log.w(TAG, event.getClass().getName() + " is no track event, dropped");
            return;
        }
        JsonElement tree = gson.toJsonTree(event);
        data.values = tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
        data.when = String.valueOf(System.currentTimeMillis());
        data.userId = String.valueOf(infoProvider.getUid());
        data.session = TrackSetup.getSession();
        data.path = infoProvider.getPath();
        data.logId = infoProvider.getLogId();
        data.chk = infoProvider.getChk(data);
        synchronized (queue) {
            queue.add(data);
            trim();
        }
        if (data.realTime) {
            executor.execute(this::flush);
        }
    }

    /** Hands up to {@value #MAX_BATCH} waiting events to the uploader. */
    void flush() {
        final List<TrackData> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            int size = Math.min(MAX_BATCH, queue.size());
            batch = new ArrayList<>(queue.subList(0, size));
            queue.subList(0, size).clear();
        }
        try {
            uploader.upload(batch, () -> {
            }, () -> requeue(batch));
        } catch (RuntimeException e) {
            Log.w(TAG, "upload failed", e);
            requeue(batch);
        }
    }

    private void requeue(List<TrackData> batch) {
        synchronized (queue) {
            queue.addAll(0, batch);
            trim();
        }
    }

    private void trim() {
        while (queue.size() > MAX_QUEUE) {
            queue.remove(0);
        }
    }
}
