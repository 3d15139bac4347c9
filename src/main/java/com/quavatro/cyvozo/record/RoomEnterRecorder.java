package com.quavatro.cyvozo.record;

import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.logger.AppLogger;

/** Writes each room entry to the app log: the room id and where the user came from. */
public final class RoomEnterRecorder {

    private RoomEnterRecorder() {
    }

    public static void recordEnter(String roomId, FromEntity from) {
        AppLogger.info("room enter: id=" + roomId + " from=" + (from == null ? "" : from.getSourceMap()));
    }
}
