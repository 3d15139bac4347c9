package com.quavatro.cyvozo.network.download;

/** The outcome of one file download: whether the file was saved. */
public class DownloadModel {
    private final boolean downloaded;

    public DownloadModel(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
