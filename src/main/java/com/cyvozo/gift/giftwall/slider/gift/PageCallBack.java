package com.cyvozo.gift.giftwall.slider.gift;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;

/**
 * A tap on a gift of one page of the gift wall.
 */
public interface PageCallBack {
    /** selected: whether the tapped gift is now the chosen one. */
    void onGiftClick(GiftModel gift, boolean selected);
}
