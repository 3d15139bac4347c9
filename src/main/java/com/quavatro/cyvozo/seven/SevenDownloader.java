package com.quavatro.cyvozo.seven;

import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.network.http.HttpClientHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/** Downloads a file to a local path on the calling thread, through the app's HTTP client. */
public final class SevenDownloader {

    private static final SevenDownloader INSTANCE = new SevenDownloader();

    private SevenDownloader() {
    }

    public static SevenDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches url into savePath (written to a temporary file beside it and renamed when complete).
     * Returns whether the file is now there; a failed download leaves nothing behind.
     */
    public boolean download(String url, String savePath) {
        if (url == null || url.isEmpty() || savePath == null || savePath.isEmpty()) {
            return false;
        }
        File target = new File(savePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        File part = new File(savePath + ".part");
        Request request = new Request.Builder().url(url).build();
        try (Response response = HttpClientHelper.getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                AppLogger.error("download failed: " + url + " code=" + response.code());
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return part.renameTo(target);
        } catch (Exception e) {
            AppLogger.error("download failed: " + url + " " + e);
            return false;
        } finally {
            if (part.exists()) {
                part.delete();
            }
        }
    }
}
