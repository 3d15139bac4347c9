package com.quavatro.cyvozo.network.download;

/**
 * The outcome of one download: whether the file was saved, its name inside the folder it was
 * asked for, and the error when it failed.
 */
public class DownloadResult {
    private final boolean success;
    private final String fileName;
    private final String error;

    public DownloadResult(boolean success, String fileName, String error) {
        this.success = success;
        this.fileName = fileName;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFileName() {
        return fileName;
    }

    public String getError() {
        return error;
    }
}
