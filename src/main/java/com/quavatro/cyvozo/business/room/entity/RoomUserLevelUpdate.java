package com.quavatro.cyvozo.business.room.entity;

/**
 * A level change pushed to the room ("ulu" for a viewer's level, "uulp" for the host's level-up
 * effect): the push type, the new level, the text to show, how long to show it and the level badge.
 */
public class RoomUserLevelUpdate {
    public String tp;
    public int level;
    public String content;
    /** Seconds to show it. */
    public int dt;
    public String level_url;
}
