package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/** A user entering the room ("jr" of a "sys" push): the user and the line to show. */
public class UserEnterRoomModel {
    public String content;
    public UserModel user;
}
