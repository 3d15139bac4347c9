package com.cyvozo.gift.giftwall.event;

/**
 * Posted on EventBus when the user's balance changed (a price paid, a charge made): the gift wall
 * asks the wallet for the new balance.
 */
public class BalanceChangeEvent {
}
