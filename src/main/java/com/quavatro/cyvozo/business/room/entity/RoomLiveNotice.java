package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.ArrayList;

/**
 * A notice banner pushed to rooms: what a tap does ("act") and where it leads ("href"), how long it
 * stays ("dt"), its background colour and type, the hosts that must not see it ("puid_blk"), the
 * rooms that may ("wl"), its text in coloured pieces and the live it is about.
 */
public class RoomLiveNotice {
    public int actionType;
    public int stayTime;
    public String href;
    public String bgColor;
    public int type;
    public ArrayList<Integer> blackList;
    public ArrayList<String> whiteList;
    public ArrayList<ConColor> contentAndColor;
    public LiveModel live;

    /** One piece of the notice's text and its colour. */
    public static class ConColor {
        public String c;
        public String cl;
    }
}
