package com.quavatro.cyvozo.business.user;

/**
 * The "mine" page's cached relation counts: written when the counts change, shown again when the
 * page comes back.
 */
public class SelfCenterCacheModel {
    public int follow_num;
    public int fans_num;
}
