package com.quavatro.cyvozo.business.imchat.entity;

import com.cyvozo.gift.giftwall.delegate.model.GiftDynamicInfo;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Answer to a gift sent in a private chat; upgrade_gift describes the gift when sending it moved
 * it up a level.
 */
public class GiftSendModel extends BaseModel {

    public GiftDynamicInfo upgrade_gift;

    public GiftDynamicInfo getUpgradeGift() {
        return upgrade_gift;
    }
}
