package com.quavatro.inke.base.track;

import com.google.gson.Gson;

import java.util.List;

/**
 * Turns tracking records into the JSON text that is uploaded (an array of records).
 */
public final class TrackSerializer {

    private static final Gson GSON = new Gson();

    private TrackSerializer() {
    }

    public static String serialize(List<TrackData> datas) {
        return GSON.toJson(datas);
    }
}
