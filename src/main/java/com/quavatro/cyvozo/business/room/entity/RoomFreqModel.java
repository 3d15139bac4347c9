package com.quavatro.cyvozo.business.room.entity;

/** One rate limit of the room ("lmts" of an "lmt" push): what it limits ("cht" chat, "lk" likes) and the limit. */
public class RoomFreqModel {
    public String tp;
    public int lmt;
}
