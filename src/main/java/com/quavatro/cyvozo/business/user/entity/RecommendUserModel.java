package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

/** A user offered in search results, with the viewer's relation to that user. */
public class RecommendUserModel implements ProguardKeep, Serializable {

    public UserModel user;

    public String relation;

    /** The room the user is live in; empty when not live. */
    public String live_id;

    /** The kind of that room, e.g. "audiolive". */
    public String live_type;

    /** Why the user is recommended, shown under the name. */
    public String reason;
}
