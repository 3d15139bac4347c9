/*
 * Callback that receives a new gift list together with the selected gift's id.
 */
package com.cyvozo.gift.giftwall.slider.intimate;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;

import java.util.List;

public interface IntimateDataListener {
    void onGiftsChanged(List<GiftModel> bodyModels, int selectedGiftId);
}
