package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

/** The room admins of the signed-in host ("manager") and how many admins the host may have ("limit_count"). */
public class AdminListModel extends BaseModel {
    public int limit_count;
    public ArrayList<UserModel> manager;
}
