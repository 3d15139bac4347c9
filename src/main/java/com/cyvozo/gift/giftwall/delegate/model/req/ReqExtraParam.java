package com.cyvozo.gift.giftwall.delegate.model.req;

/**
 * The extra part of a gift request that a club room adds (built by the room's ClubGiftHelper and
 * handed to its receiver selector).
 */
public class ReqExtraParam {
}
