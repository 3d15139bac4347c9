package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** Whether the host's room is rated a gold or a good room by its union. */
public class GoodLiveEntity extends BaseModel {
    public Data data;

    public static class Data {
        public boolean is_gold_live;
        public boolean is_good_live;
    }
}
