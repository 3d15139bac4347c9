package com.quavatro.cyvozo.business.room.ui.model;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

/** How many users are in the room ("usernu" push) and the first of them (uid and portrait only). */
public class OnlineUserNumData {
    public final int count;
    public final List<UserModel> users;

    public OnlineUserNumData(int count, List<UserModel> users) {
        this.count = count;
        this.users = users;
    }
}
