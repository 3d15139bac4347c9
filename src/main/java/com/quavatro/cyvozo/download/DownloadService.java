/*
 * Runs each requested download on a single background thread in the order the requests arrive. The
 * file goes into the external downloads folder, or an internal folder when that is not available,
 * named after the url's last path segment. onStartCommand counts pending jobs and each finished
 * job lowers the count. The job that brings it to zero stops the service with the newest start id.
 */
package com.quavatro.cyvozo.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.seven.SevenDownloader;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the links that pages hand over (a web page's download link) into the app's download
 * folder, one after another in the background; the service stops when the last one is done.
 */
public class DownloadService extends Service {

    private static final String EXTRA_URL = "url";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private int lastStartId;
    private int pending;

    public static void startDownload(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        context.startService(new Intent(context, DownloadService.class).putExtra(EXTRA_URL, url));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        // pending and lastStartId are shared with the worker thread, so both threads lock on the
        // service instance.
        synchronized (this) {
            lastStartId = startId;
            pending++;
        }
        worker.execute(() -> {
            try {
                if (!TextUtils.isEmpty(url)) {
                    File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (dir == null) dir = new File(getFilesDir(), "download");
                    String name = Uri.parse(url).getLastPathSegment();
                    // getName() drops any directory part, and the next line replaces empty, "."
                    // and ".." names with a timestamped one, so the file stays inside dir.
                    if (name != null) name = new File(name).getName();
                    if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) name = "download_" + System.currentTimeMillis();
                    boolean ok = SevenDownloader.getInstance().download(url, new File(dir, name).getAbsolutePath());
                    AppLogger.info("download " + (ok ? "done: " : "failed: ") + url);
                }
            } finally {
                synchronized (DownloadService.this) {
                    // stopSelf with an older start id does nothing when a newer start has arrived,
                    // so a request that came in meanwhile keeps the service running.
                    if (--pending == 0) stopSelf(lastStartId);
                }
            }
        });
        // Not sticky: downloads still queued when the process dies are not delivered again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
