package com.cyvozo.gift.giftwall.event;

/**
 * Posted on EventBus to reset the gift wall: its bottom bar is reset and the wall slides away.
 */
public class GiftWallResetEvent {
}
