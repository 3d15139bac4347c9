package com.quavatro.cyvozo.business.user.blacklist.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * Reply of the block-state request: one {@link BlackUser} per asked-for user.
 */
public class RootBlackStateModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private List<BlackUser> user;

    public List<BlackUser> getUser() {
        return user;
    }
}
