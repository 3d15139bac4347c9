package com.cyvozo.gift.giftwall.event;

/**
 * Room message telling the gift wall to reload its data.
 */
public class RoomGiftWallDataRefreshEvent {
}
