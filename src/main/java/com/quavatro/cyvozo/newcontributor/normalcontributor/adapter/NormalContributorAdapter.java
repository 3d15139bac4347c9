/*
 * Feeds contributor entries to a RecyclerView, building every row as a CoinContributorHolder from
 * the small contributor cell. showRank is fixed in the constructor. rankType is copied into each
 * holder when that holder is created, so set it before the list first lays out. Binding hands the
 * entry at the position, or null when the list is empty, to the holder's bind.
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
import com.quavatro.cyvozo.newcontributor.widget.holder.CoinContributorHolder;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

public class NormalContributorAdapter extends BaseRecyclerAdapter {

    private Context context;

    private boolean showRank;
    private int rankType;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerHolder) holder, position);
    }

    public NormalContributorAdapter(Context context, boolean showRank) {
        super(context);
        this.context = context;
        this.showRank = showRank;
    }

    /**
     * Only holders created after this call get the new value; rows that already exist keep the old
     * rank type until they are recreated.
     */
    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public BaseRecyclerHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cell_contributor_new_infor_small, parent, false);
        // The viewType from getItemViewType is not used here, so placeholder rows and normal rows
        // share one layout and holder type.
        return new CoinContributorHolder(view, context, true, showRank, rankType);
    }


    @Override
    public void setOnItemClick(OnItemClickListener onItemClick) {
        super.setOnItemClick(onItemClick);
    }


    public void bindItem(BaseRecyclerHolder holder, int position) {
        // With a null or empty list the holder receives null, so CoinContributorHolder.bind has to
        // handle a null model.
        Object model = (getDataList() == null || getDataList().size() == 0) ? null : getDataList().get(position);
        holder.bind(model, position);
    }


    // 0: 空数据占位, 1: 普通条目
    @Override
    public int getItemViewType(int position) {
        // Each non-null entry is cast to GiftContributorModel; any other element type throws
        // ClassCastException. Null entries and empty lists both map to the placeholder type 0.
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
