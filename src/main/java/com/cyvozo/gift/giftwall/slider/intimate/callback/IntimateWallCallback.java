/*
 * Callback for a gift wall: a single gift was clicked, or the selection moved to a page and index.
 */
package com.cyvozo.gift.giftwall.slider.intimate.callback;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;

public interface IntimateWallCallback {
    void onGiftClicked(GiftModel gift);
    void onSelectionChanged(int page, int index);
}
