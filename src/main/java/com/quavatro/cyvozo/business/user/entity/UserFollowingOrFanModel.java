package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

/**
 * One row of a following or fans list: the user, the relation to the viewer ("following",
 * "follower", "mutual", "self" ...) and the live id when the user is on air now (empty otherwise).
 * Two rows are the same row when they hold the same user id (lists merge pages without doubles).
 */
public class UserFollowingOrFanModel implements ProguardKeep, Serializable {

    public UserModel user;

    public String relation;

    public String living_id;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserFollowingOrFanModel)) {
            return false;
        }
        UserFollowingOrFanModel other = (UserFollowingOrFanModel) o;
        if (user == null || other.user == null) {
            return false;
        }
        return user.id == other.user.id;
    }

    @Override
    public int hashCode() {
        return user == null ? 0 : user.id;
    }
}
