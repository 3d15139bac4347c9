package com.quavatro.cyvozo.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;

import java.io.File;

/**
 * Downloads a file that a web page offers into the app's download folder, in the background. The
 * file is named after the last segment of the address.
 */
public final class DownloadService {

    private DownloadService() {
    }

    public static void startDownload(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder == null) {
            folder = new File(context.getFilesDir(), "download");
        }
        String name = Uri.parse(url).getLastPathSegment();
        ReqDonwloadParam param = new ReqDonwloadParam(url);
        param.folder = folder.getAbsolutePath();
        param.fileName = TextUtils.isEmpty(name) ? "download_" + System.currentTimeMillis() : name;
        Downloader.download(param).subscribe(
                result -> AppLogger.info("DownloadService: " + param.fileName + " success=" + result.isSuccess()),
                error -> AppLogger.error("DownloadService: " + error));
    }
}
