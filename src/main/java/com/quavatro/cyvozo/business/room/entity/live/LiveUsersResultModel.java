package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

/** One page of the users in a room, and how many are in it in all. */
public class LiveUsersResultModel extends BaseModel {
    public int total;
    public List<UserModel> users;
}
