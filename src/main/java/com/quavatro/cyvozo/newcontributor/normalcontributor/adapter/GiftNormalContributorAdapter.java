/*
 * Gift ranking list adapter that shows each item in a ContributorViewHolder built on the
 * cell_contributor_new_infor_small layout, passing true and the myself flag to each holder.
 * onBindViewHolder sends each position through bindItem, which hands the holder its model, or null
 * when the list is null or empty.
 */
package com.quavatro.cyvozo.newcontributor.normalcontributor.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener;
import com.quavatro.cyvozo.newcontributor.widget.viewholder.ContributorViewHolder;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

/**
 * 礼物排行榜Adapter
 */
public class GiftNormalContributorAdapter extends BaseRecyclerAdapter {

    private boolean myself = false;
    private Context context;

    public GiftNormalContributorAdapter(Context context, boolean myself) {
        super(context);
        this.context = context;
        this.myself = myself;
    }

    @Override
    public BaseRecycleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.cell_contributor_new_infor_small, parent, false);
        // viewType is not used here, so positions of type 0 and type 1 get the same holder class.
        return new ContributorViewHolder(itemView, context, true, myself);
    }

    @Override
    public void setOnItemClick(OnItemClickListener mItemClick) {
        super.setOnItemClick(mItemClick);
    }

    public void bindItem(final BaseRecycleViewHolder holder, int position) {

        holder.bindData(getData() == null || getData().size() == 0 ? null : getData().get(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        this.bindItem((BaseRecycleViewHolder) viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 covers a null or empty list, a null item and a model whose isNoneData is set, and
        // every other item is type 1. The cast expects GiftContributorModel entries and throws
        // ClassCastException for anything else.
        if (getData() == null || getData().size() == 0 || getData().get(position) == null) {
            return 0;
        } else {
            GiftContributorModel model = (GiftContributorModel) getData().get(position);
            return model.isNoneData ? 0 : 1;
        }
    }
}
