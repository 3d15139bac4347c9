package com.cyvozo.gift.giftwall.delegate.model.req;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/** Who a gift about to be chosen goes to: the receiving user and his seat (-1 when on none). */
public class ReqExtraParam {
    public UserModel receiver;
    public int slot = -1;
    public int disSlot = -1;
}
