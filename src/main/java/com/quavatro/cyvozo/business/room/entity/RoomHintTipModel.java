package com.quavatro.cyvozo.business.room.entity;

/**
 * A short hint shown over the room: where ("pos"), the text ("c"), its colours and for how many
 * seconds.
 */
public class RoomHintTipModel {
    public String pos;
    public String c;
    public String backgroud_color;
    public String word_color;
    public int show_time;
}
