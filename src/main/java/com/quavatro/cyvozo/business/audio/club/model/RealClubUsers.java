package com.quavatro.cyvozo.business.audio.club.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

/** The users of a room whom its manager may invite onto a seat. */
public class RealClubUsers extends BaseModel {
    public List<UserModel> users;
}
