package com.quavatro.cyvozo.mechanism.servicecenter.user;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The relation between the signed-in user and another user, as the server names it:
 * "null" (none), "following", "befollow" (the other follows me), "mutual", or "self".
 */
public class UserRelationModel extends BaseModel {
    public static final String NONE = "null";
    public static final String FOLLOWING = "following";
    public static final String BE_FOLLOWED = "befollow";
    public static final String MUTUAL = "mutual";
    public static final String SELF = "self";

    public String relation = NONE;

    /** True when the signed-in user follows the other user. */
    public static boolean isFollow(String relation) {
        return FOLLOWING.equals(relation) || MUTUAL.equals(relation);
    }
}
