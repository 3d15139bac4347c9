package com.quavatro.inke.base.track;

import com.google.gson.JsonElement;

/**
 * One tracking record as it is uploaded: the event, when and by whom it happened, and the
 * event's own fields.
 */
public class TrackData {

    public String eventName;

    public String logType;

    /** Client time of the event in milliseconds, as decimal text. */
    public String when;

    public String userId;

    /** Session of this app run (see {@link TrackSetup}). */
    public String session;

    /** Page the user was on. */
    public String path;

    public String logId;

    /** Checksum over the record, made by {@link TrackInfoProvider}. */
    public String chk;

    /** The event object's fields. */
    public JsonElement data;
}
