package com.quavatro.inke.base.track;

import java.util.List;

/**
 * Sends a batch of tracking records to the server and runs onSuccess or onFail when the server
 * has answered.
 */
public interface TrackUploader {

    void upload(List<TrackData> datas, Runnable onSuccess, Runnable onFail);
}
