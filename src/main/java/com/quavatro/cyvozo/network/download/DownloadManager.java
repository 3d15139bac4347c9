/*
 * Downloads an address into a folder and file name on an IO thread, telling an optional listener
 * of start, progress, completion or error. The body streams into the target name plus .part, which
 * is renamed to the target only once fully read. Each failure deletes the part file and goes
 * through fail, which sets STATE_ERROR before onError. The info is stored by address so
 * getDownloadInfo can read its state from other threads.
 */
package com.quavatro.cyvozo.network.download;

import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.HttpClientHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Downloads files with progress, keyed by address: each download's DownloadInfo stays known
 * (getDownloadInfo) so that a running download is not started twice. The file is written to a
 * part file first and renamed when complete.
 */
public final class DownloadManager {

    /**
     * Keyed by address; a later download of the same address replaces the earlier entry.
     */
    private static final Map<String, DownloadInfo> DOWNLOADS = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    /** The download of url, or null when none was started. */
    public static DownloadInfo getDownloadInfo(String url) {
        return url == null ? null : DOWNLOADS.get(url);
    }

    /**
     * Downloads param.url into param.folder/param.fileName when subscribed (on the IO scheduler),
     * telling listener of its course; emits the final DownloadInfo.
     */
    public static Observable<DownloadInfo> download(final DownloadListener listener, final ReqDonwloadParam param) {
        // Nothing runs until subscription; a failure still emits the returned DownloadInfo in
        // STATE_ERROR rather than an error signal.
        return Observable.fromCallable(() -> downloadNow(listener, param)).subscribeOn(Schedulers.io());
    }

    static DownloadInfo downloadNow(DownloadListener listener, ReqDonwloadParam param) {
        if (param == null || param.url == null || param.url.isEmpty() || param.folder == null
                || param.fileName == null) {
            // Invalid parameters give an info with no file path that is not stored in DOWNLOADS;
            // onStart is not called, only onError.
            DownloadInfo info = new DownloadInfo(param == null ? null : param.url, null);
            fail(listener, info, "bad download parameters", null);
            return info;
        }
        File folder = new File(param.folder);
        File target = new File(folder, param.fileName);
        DownloadInfo info = new DownloadInfo(param.url, target.getAbsolutePath());
        DOWNLOADS.put(param.url, info);
        if (listener != null) {
            listener.onStart(param.url);
        }
        File part = null;
        try {
            // isDirectory is tested first because mkdirs returns false for a folder that already
            // exists.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                fail(listener, info, "cannot create " + folder, null);
                return info;
            }
            part = new File(folder, param.fileName + ".part");
            info.setState(DownloadInfo.STATE_DOWNLOADING);
            Request request = new Request.Builder().url(param.url).get().build();
            try (Response response = HttpClientHelper.getClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    part.delete();
                    fail(listener, info, "HTTP " + response.code(), null);
                    return info;
                }
                long total = body.contentLength();
                long received = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        received += n;
                        info.setSizes(received, total);
                        // onProgress is called only when the whole percent changes: with total
                        // 1000, reads of 3 then 4 bytes give 0 then 0 percent, so only the first
                        // read reports. With an unknown length (contentLength -1), percent stays
                        // -1, equal to the starting lastPercent, so onProgress is not called at
                        // all.
                        int percent = total > 0 ? (int) (received * 100 / total) : -1;
                        if (percent != lastPercent && listener != null) {
                            lastPercent = percent;
                            listener.onProgress(info);
                        }
                    }
                }
            }
            // The old target is deleted before the rename because File.renameTo may fail when the
            // destination exists.
            if (target.exists() && !target.delete()) {
                part.delete();
                fail(listener, info, "cannot replace " + target, null);
                return info;
            }
            if (!part.renameTo(target)) {
                part.delete();
                fail(listener, info, "cannot rename " + part, null);
                return info;
            }
            info.setState(DownloadInfo.STATE_COMPLETE);
            if (listener != null) {
                listener.onComplete(info);
            }
            return info;
        } catch (IOException | RuntimeException e) {
            if (part != null) {
                part.delete();
            }
            fail(listener, info, String.valueOf(e.getMessage()), e);
            return info;
        }
    }

    private static void fail(DownloadListener listener, DownloadInfo info, String message, Exception e) {
        info.setState(DownloadInfo.STATE_ERROR);
        if (listener != null) {
            listener.onError(info, message, e);
        }
    }
}
