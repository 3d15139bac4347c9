package com.quavatro.cyvozo.appupdate.event;

/**
 * How the download of a new version goes, posted on EventBus: action 1 started, 2 progress
 * (progress in percent), 3 finished, 4 failed (go to the update page), 5 ready to install.
 */
public class DownloadProgressEvent {
    public final int action;
    public final int progress;

    public DownloadProgressEvent(int action, int progress) {
        this.action = action;
        this.progress = progress;
    }
}
