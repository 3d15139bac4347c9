package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;

/**
 * A gift as a room push describes it. seq numbers the gifts of one combo; from_type 3 marks a
 * vehicle; type 1 a gift that is never expanded into several.
 */
public class ServerGiftModel {
    public int id;
    public int res_id;
    public String name;
    public int point;
    public int gold;
    public int repeat;
    public int seq;
    public int type;
    public int from_type;
    public int show_state;
    public int gesture_switch;
    public int gesture_resource;
    public int no_clr_sc;
    public HeartColor heartColor;
    public final SubResModel sub_res = new SubResModel();
}
