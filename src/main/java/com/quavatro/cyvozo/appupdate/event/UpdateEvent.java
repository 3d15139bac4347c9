package com.quavatro.cyvozo.appupdate.event;

import com.quavatro.cyvozo.appupdate.entity.UpdateModel;
import com.quavatro.cyvozo.network.download.DownloadInfo;

/**
 * Posted on EventBus when a new version has been downloaded ahead of time (pre-download) and its
 * file checked: the version and the finished download.
 */
public class UpdateEvent {
    public final UpdateModel updateModel;
    public final DownloadInfo downloadInfo;

    public UpdateEvent(UpdateModel updateModel, DownloadInfo downloadInfo) {
        this.updateModel = updateModel;
        this.downloadInfo = downloadInfo;
    }
}
