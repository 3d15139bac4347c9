package com.quavatro.cyvozo.network.download;

/** The course of one DownloadManager download. */
public interface DownloadListener {

    /** The download starts; taskKey is its address. */
    void onStart(String taskKey);

    void onProgress(DownloadInfo downloadInfo);

    void onComplete(DownloadInfo downloadInfo);

    void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
