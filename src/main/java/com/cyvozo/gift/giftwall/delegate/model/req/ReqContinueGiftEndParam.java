package com.cyvozo.gift.giftwall.delegate.model.req;

/**
 * End of a gift combo: tells the server that no more sends with this combo code follow.
 */
public class ReqContinueGiftEndParam {

    public int gift_id;

    public String combo_code;

    /** Business id of the room kind, as in the sends of the combo. */
    public int buz_id;

    /** Receivers chosen in a club room, as in the sends of the combo. */
    public GiftSendInfo.ClubSendGiftParams clubSendGiftParams;
}
