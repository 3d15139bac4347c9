package com.quavatro.cyvozo.business.user.blacklist.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Block state between the logged-in user and one other user: "normal", "blacklist" (blocked by
 * me), "defriend" (blocked by the other) or "mutual" (both).
 */
public class BlackUser implements ProguardKeep {

    public String state;
}
