/*
 * Binds a list of UserModel entries to RecyclerView rows built by DiscoverMxHolder. Each row gets
 * its user and position, its position serves as its stable id, and every row reports item type 1.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.room.ui.adapter.holder.DiscoverMxHolder;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class DiscoverMxAdapter extends BaseRecyclerAdapter<UserModel> {

	public DiscoverMxAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseRecycleViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
		return DiscoverMxHolder.create(inflater, viewGroup);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id follows a slot in the list, not a user, and moves when
		// items are inserted or removed.
		return position;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Every holder comes from onCreateItemViewHolder as a BaseRecycleViewHolder, which makes
		// this cast hold.
		onBindItemViewHolder((BaseRecycleViewHolder)holder, position);
	}

	public void onBindItemViewHolder(@NonNull BaseRecycleViewHolder<UserModel> holder, int position) {
		if(holder != null){
			holder.bindData(getData().get(position), position);
		}
	}

	public int getItemType(int position) {
		return 1;
	}
}
