package com.quavatro.cyvozo.user.gift.model.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/** Reply of the user-gifts request: the gifts a user has received. */
public class UserGiftModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public List<UserGiftBean> gift;
}
