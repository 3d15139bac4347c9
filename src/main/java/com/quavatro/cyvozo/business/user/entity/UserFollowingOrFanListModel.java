package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

/** One page of a user's followings or fans, with the total count of the whole list. */
public class UserFollowingOrFanListModel extends BaseModel {

    public int total;

    public ArrayList<UserFollowingOrFanModel> users;
}
