package com.quavatro.cyvozo.business.user.blacklist.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

/** One page of the users the signed-in user blocked, and how many there are in all. */
public class BlackListModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public int total;

    public ArrayList<UserModel> users;
}
