package com.quavatro.inke.base.track;

import com.google.gson.JsonObject;

/**
 * One tracked event as it is queued and uploaded: its name and kind, the client time in
 * milliseconds (as a decimal string), user, session, page, log id, checksum and the event's own
 * values.
 */
public class TrackData {
    public String eventId;
    public String logType;
    public String when;
    public String userId;
    public String session;
    public String path;
    public String logId;
    public String chk;
    /** Uploaded at once rather than with the next batch. */
    public boolean realTime;
    /** The public fields of the event object. */
    public JsonObject values;
}
