/*
 * Gson response for the gift wall request, holding the gift list read from key gifts and the
 * default selected id read from key dft_select.
 */
package com.cyvozo.gift.giftwall.slider.intimate.entity;

import com.galleza.android.network.ApiBaseResult;
import com.google.gson.annotations.SerializedName;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;

import java.util.List;

public class IntimateWallResult extends ApiBaseResult {
    @SerializedName(value = "gifts")
    public List<GiftModel> giftModels;

    @SerializedName(value = "dft_select")
    public int selectedId;
}
