package com.quavatro.inke.base.track;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Records tracking events (objects of classes marked {@link TrackEvent}) and uploads them: a
 * real-time event at once, the others in a batch every flush interval. A batch that fails to
 * upload is kept and sent with the next one. Objects of unmarked classes are not tracked.
 */
public class Tracker {

    private final TrackUploader uploader;

    private final TrackInfoProvider infoProvider;

    private final Gson gson = new Gson();

    private final List<TrackData> pending = new ArrayList<>();

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "track-upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    public Tracker(long flushIntervalMillis, TrackUploader uploader, TrackInfoProvider infoProvider) {
        this.uploader = uploader;
        this.infoProvider = infoProvider;
        worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        }, flushIntervalMillis, flushIntervalMillis, TimeUnit.MILLISECONDS);
    }

    /** Records the event; see the class comment. */
    public void track(Object event) {
        if (event == null) {
            return;
        }
        TrackEvent meta = event.getClass().getAnnotation(TrackEvent.class);
        if (meta == null) {
            return;
        }
        final TrackData data = new TrackData();
        data.eventName = meta.eventName();
        data.logType = meta.logType().name();
        data.when = String.valueOf(System.currentTimeMillis());
        data.session = TrackSetup.session();
        data.data = gson.toJsonTree(event);
        infoProvider.fill(data);
        if (meta.realTime()) {
            final List<TrackData> single = new ArrayList<>();
            single.add(data);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    upload(single);
                }
            });
        } else {
            synchronized (pending) {
                pending.add(data);
            }
        }
    }

    public void trackEvent(Object event) {
        track(event);
    }

    private void flush() {
        List<TrackData> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        upload(batch);
    }

    private void upload(final List<TrackData> batch) {
        uploader.upload(batch, new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.addAll(0, batch);
                }
            }
        });
    }
}
