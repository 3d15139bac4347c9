package com.quavatro.cyvozo.network.download;

import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.HttpClientHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Downloads a file with HttpClientHelper's client into param.folder/param.fileName when subscribed
 * (on the IO scheduler). The file is written to a temporary name first and renamed when complete,
 * so a broken download leaves no partial file. A failure is reported as an unsuccessful result,
 * not as an error.
 */
public final class Downloader {

    private Downloader() {
    }

    public static Observable<DownloadResult> download(final ReqDonwloadParam param) {
        return Observable.fromCallable(() -> downloadNow(param)).subscribeOn(Schedulers.io());
    }

    static DownloadResult downloadNow(ReqDonwloadParam param) {
        if (param == null || param.url == null || param.url.isEmpty() || param.folder == null
                || param.fileName == null) {
            return new DownloadResult(false, param == null ? null : param.fileName, "bad download parameters");
        }
        File folder = new File(param.folder);
        File target = new File(folder, param.fileName);
        File part = null;
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return new DownloadResult(false, param.fileName, "cannot create " + folder);
            }
            // Each download writes its own part file, so two downloads of one name do not mix.
            part = File.createTempFile(param.fileName + "-dl", ".part", folder);
            Request request = new Request.Builder().url(param.url).get().build();
            try (Response response = HttpClientHelper.getClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    part.delete();
                    return new DownloadResult(false, param.fileName, "HTTP " + response.code());
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // The rename replaces a file already there in one step: a reader of the name (a
            // download of the same name finished earlier) never finds it missing or partial.
            if (!part.renameTo(target)) {
                part.delete();
                return new DownloadResult(false, param.fileName, "cannot rename " + part);
            }
            return new DownloadResult(true, param.fileName, null);
        } catch (IOException | RuntimeException e) {
            if (part != null) {
                part.delete();
            }
            return new DownloadResult(false, param.fileName, String.valueOf(e.getMessage()));
        }
    }
}
