package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Reply of the relation-count request: how many users one user follows, is followed by, and
 * shares a mutual follow with.
 */
public class UserNumrelationsModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public int num_followings;

    public int num_followers;

    public int num_mutuals;
}
