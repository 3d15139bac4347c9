/*
 * Supplies the rows of the select-number list: every row, whatever its view type, is a
 * SelectNumViewHolder built from the giftwall_select_num_item layout.
 */
package com.cyvozo.gift.giftwall.bottom.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.bottom.adapter.item.SelectNumViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;

public class SelectNumAdapter extends InkeBaseRecyclerAdapter {

    public SelectNumAdapter(Context context) {
        super(context);
    }
	
	@SuppressWarnings("unchecked")
	@Override
	public BaseRecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false so the parent only supplies layout params; the list attaches the
		// row itself.
		return new SelectNumViewHolder(inflater.inflate(R.layout.giftwall_select_num_item, parent, false));
	}
}
