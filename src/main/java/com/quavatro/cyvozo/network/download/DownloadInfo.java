package com.quavatro.cyvozo.network.download;

/**
 * The state of one download of DownloadManager: its address, the file it is saved to, the bytes
 * received so far and its state (STATE_WAITING, STATE_DOWNLOADING, STATE_COMPLETE, STATE_ERROR).
 */
public class DownloadInfo {

    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_ERROR = 4;

    private final String url;
    private final String filePath;
    private volatile int state = STATE_WAITING;
    private volatile long currentSize;
    private volatile long totalSize = -1;

    DownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    void setSizes(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    /** The part received, from 0 to 1; 0 while the total size is unknown, 1 once complete. */
    public float getProgress() {
        if (state == STATE_COMPLETE) {
            return 1f;
        }
        if (totalSize <= 0) {
            return 0f;
        }
        return Math.min(1f, (float) currentSize / totalSize);
    }
}
