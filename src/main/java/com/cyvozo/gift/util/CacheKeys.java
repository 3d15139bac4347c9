package com.cyvozo.gift.util;

/** Names of the gift module's kept server answers (files in the resource cache). */
public final class CacheKeys {
    public static final String ENTER_ROOM_LIST = "gift_enter_room_list";
    public static final String INTIMATE_RES = "gift_intimate_res";

    private CacheKeys() {
    }
}
