/*
 * Gift-list response: the gifts array and dft_select, which GiftListPresenterImpl stores under the
 * request's cache key; toString prints both, the list through each GiftModel.toString.
 */
package com.cyvozo.gift.giftwall.delegate.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class GiftListModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("gifts")
	public ArrayList<GiftModel> gifts;
	@SerializedName("dft_select")
	public int dft_select;

    @Override
    public String toString() {
        return "GiftListModel{" +
                "gifts=" + gifts +
                ", dft_select=" + dft_select +
                '}';
    }
}
