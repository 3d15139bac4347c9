package com.quavatro.cyvozo.business.user.account.entity.notify;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

/**
 * One page of a relationship list (friends, follows, fans, or follows who are live).
 */
public class UserRelationshipEntity extends BaseModel {

    private static final long serialVersionUID = 1L;

    /** Size of the whole list on the server. */
    public int total;

    public ArrayList<User> users;

    /** One user of the list with the relation to the current user. */
    public static class User implements ProguardKeep {

        public UserModel user;

        /** "mutual", "following", "befollow" ... */
        public String relation;

        /** The room the user is live in, or null when not live. */
        public LiveModel liveInfo;
    }
}
