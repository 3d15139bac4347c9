package com.quavatro.cyvozo.business.room.entity;

/**
 * A server prompt to follow the host: tip is the text ("c"), delayTime the seconds before it
 * shows ("tm") and type its style ("sty").
 */
public class FollowHintModel {
    public String tip;
    public int delayTime;
    public int type;
}
