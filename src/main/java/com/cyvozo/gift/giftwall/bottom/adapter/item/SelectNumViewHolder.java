/*
 * Binds one SelectNumView.SelectNumItem to a row: the item's text is split into a number and a
 * label, and the background and both text colours switch on whether the item is checked and
 * whether it is the first, last or a middle row.
 */
package com.cyvozo.gift.giftwall.bottom.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.bottom.SelectNumView;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;

public class SelectNumViewHolder extends BaseRecyclerHolder<SelectNumView.SelectNumItem> {
	private final LinearLayout rootLayout;
	private final TextView numText;
	private final TextView strText;

	public SelectNumViewHolder(View itemView) {
		super(itemView);
		rootLayout=(LinearLayout)findView(R.id.ll_root);
		numText=(TextView)findView(R.id.tv_mun);
		strText=(TextView)findView(R.id.tv_str);
	}

	@Override
	public void bindData(SelectNumView.SelectNumItem item, int position) {
		// A null item or empty text returns without touching the views, so a recycled row keeps
		// whatever it last showed.
		if(item!=null&&!TextUtils.isEmpty(item.text)){
			// For text "10 hearts", str[0] "10" goes to numText and str[1] "hearts" to strText;
			// the text needs at least one space, and parts after the second are not shown.
			String[] str=item.text.split(" ");
			numText.setText(str[0]);
			strText.setText(str[1]);
			
			// first is checked before last, so an item flagged as both gets the first-row shape.
			if(item.first){
				rootLayout.setBackgroundResource(item.checked?R.drawable.shape_select_num_item_max_selected:R.drawable.shape_select_num_item_max);
			}else if(item.last){
				rootLayout.setBackgroundResource(item.checked?R.drawable.shape_select_num_item_min_selected:R.drawable.shape_select_num_item_min);
			}else{
				rootLayout.setBackgroundResource(item.checked?R.color.inke_color_12:R.color.giftwall_select_num_bg);
			}
			numText.setTextColor(item.checked?getContext().getResources().getColor(R.color.inke_color_1):getContext().getResources().getColor(R.color.giftwall_select_num));
			strText.setTextColor(item.checked?getContext().getResources().getColor(R.color.inke_color_1):getContext().getResources().getColor(R.color.inke_color_72));
		}
	}
}
