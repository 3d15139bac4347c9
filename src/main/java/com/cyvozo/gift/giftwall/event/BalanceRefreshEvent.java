package com.cyvozo.gift.giftwall.event;

/**
 * Posted on EventBus to have the gift wall read the wallet's balance again.
 */
public class BalanceRefreshEvent {
}
