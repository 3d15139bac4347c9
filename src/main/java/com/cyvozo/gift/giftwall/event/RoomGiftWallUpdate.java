package com.cyvozo.gift.giftwall.event;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;

import java.util.ArrayList;

/**
 * Update of some gifts of the wall, from a room message or a send reply. tp tells how to merge
 * them (53 user gifts, 54 unlocked gifts, 62 upgraded gift).
 */
public class RoomGiftWallUpdate {

    public int tp;

    /** The user the update is for (0 for everyone). */
    public int uid;

    public ArrayList<GiftModel> gifts;

    /** The gift to offer as a shortcut after an upgrade. */
    public GiftModel shortcutGiftModel;
}
