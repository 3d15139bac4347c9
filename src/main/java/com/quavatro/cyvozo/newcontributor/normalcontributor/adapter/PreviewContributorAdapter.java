/*
 * Same binding scheme as the normal contributor adapter, but for the preview cell. Each row is a
 * RankedContributorHolder built with a fixed showRank flag and no rank type. The entry at the
 * position, or null when the list is empty, goes to the holder's bind. getItemViewType tells
 * placeholder entries (0) from real ones (1).
 */
package com.quavatro.cyvozo.newcontributor.normalcontributor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.newcontributor.widget.holder.RankedContributorHolder;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

public class PreviewContributorAdapter extends BaseRecyclerAdapter {
    private Context context;

    private boolean showRank;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerHolder) holder, position);
    }

    public PreviewContributorAdapter(Context context, boolean showRank) {
        super(context);
        this.context = context;
        this.showRank = showRank;
    }


    @Override
    public BaseRecyclerHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cell_preview_contributor_new_infor_small, parent, false);
        // viewType is ignored, so every row, placeholder or not, is built from the preview cell
        // layout.
        return new RankedContributorHolder(view, context, true, showRank);
    }


    @Override
    public void setOnItemClick(OnItemClickListener onItemClick) {
        super.setOnItemClick(onItemClick);
    }


    public void bindItem(BaseRecyclerHolder holder, int position) {
        // A null or empty data list makes bind receive a null model, which RankedContributorHolder
        // must tolerate.
        Object model = (getDataList() == null || getDataList().size() == 0) ? null : getDataList().get(position);
        holder.bind(model, position);
    }


    // 0: 空数据占位, 1: 普通条目
    @Override
    public int getItemViewType(int position) {
        // Entries are cast to GiftContributorModel; a null entry or an empty list yields 0, as
        // does isNoneData set to true.
        if (getDataList() != null && getDataList().size() != 0 && getDataList().get(position) != null) {
            GiftContributorModel model = (GiftContributorModel) getDataList().get(position);
            if (model.isNoneData) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }
}
