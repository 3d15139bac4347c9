package com.cyvozo.gift.giftwall.event;

/**
 * Posted on EventBus when the gift wall must reload its gift list from the server.
 */
public class GiftWallRefreshEvent {
}
