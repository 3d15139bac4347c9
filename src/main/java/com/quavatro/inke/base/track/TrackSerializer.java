package com.quavatro.inke.base.track;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Writes a batch of events as one JSON array: each element holds the event's own values and the
 * common keys md_eid, md_etype, client_time, uid, session, path, log_id and chk.
 */
public final class TrackSerializer {

    private TrackSerializer() {
    }

    public static String serialize(List<TrackData> datas) {
        JsonArray array = new JsonArray();
        for (TrackData data : datas) {
            JsonObject item = new JsonObject();
            if (data.values != null) {
                for (Map.Entry<String, JsonElement> entry : data.values.entrySet()) {
                    item.add(entry.getKey(), entry.getValue());
                }
            }
            item.addProperty("md_eid", data.eventId);
            item.addProperty("md_etype", data.logType);
            item.addProperty("client_time", data.when);
            item.addProperty("uid", data.userId);
            item.addProperty("session", data.session);
            item.addProperty("path", data.path);
            item.addProperty("log_id", data.logId);
            item.addProperty("chk", data.chk);
            array.add(item);
        }
        return array.toString();
    }
}
