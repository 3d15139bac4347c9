package com.quavatro.cyvozo.business.room.entity;

/**
 * What the share in progress shares: "live" (the room, the default) or "record" (a recording).
 * The share result handlers read it and set it back to "live" after a room share.
 */
public final class RoomRecordShareTypeModel {
    private static final RoomRecordShareTypeModel INSTANCE = new RoomRecordShareTypeModel();

    private volatile String shareType = "live";

    private RoomRecordShareTypeModel() {
    }

    public static RoomRecordShareTypeModel getInstance() {
        return INSTANCE;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
