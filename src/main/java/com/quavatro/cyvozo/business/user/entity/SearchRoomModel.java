package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

/** A room found by a search: its live id, shown number, name, owner and listeners online. */
public class SearchRoomModel implements ProguardKeep, Serializable {

    public String id;

    public String show_id;

    public String name;

    public UserModel creator;

    public int online_users;
}
