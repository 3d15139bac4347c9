package com.quavatro.inke.base.track;

import java.util.List;

/** Sends one batch of events; tells the tracker with onSuccess or onFail how it went. */
public interface TrackUploader {
    void upload(List<TrackData> datas, Runnable onSuccess, Runnable onFail);
}
