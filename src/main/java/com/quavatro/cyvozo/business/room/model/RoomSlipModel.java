package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.List;

/** A page of the rooms to slide through from a room, and whether another page follows. */
public class RoomSlipModel extends BaseModel {
    public Data data;

    public static class Data implements ProguardKeep {
        public List<LiveModel> roomlist;
        public boolean has_next;
    }
}
