package com.quavatro.cyvozo.seven;

import android.text.TextUtils;

import com.quavatro.cyvozo.network.download.DownloadResult;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;

import java.io.File;

/** Downloads a track file to a local path and waits for it (call it off the main thread). */
public final class SevenDownloader {
    private static final SevenDownloader INSTANCE = new SevenDownloader();

    private SevenDownloader() {
    }

    public static SevenDownloader getInstance() {
        return INSTANCE;
    }

    /** Whether the file of the address is now at savePath. */
    public boolean download(String url, String savePath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return false;
        }
        File target = new File(savePath);
        ReqDonwloadParam param = new ReqDonwloadParam(url);
        param.folder = target.getParent() == null ? "." : target.getParent();
        param.fileName = target.getName();
        DownloadResult result = Downloader.download(param).toBlocking().first();
        return result != null && result.isSuccess();
    }
}
