/*
 * Contributor preview list adapter that inflates cell_preview_contributor_new_infor_small for
 * every row and creates a PreviewContributorViewHolder, giving it true and the myself flag. Each
 * bind goes through bindItem, which gives the holder the model at that position, or null if the
 * list is null or empty.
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
import com.quavatro.cyvozo.newcontributor.widget.viewholder.PreviewContributorViewHolder;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

/**
 * 贡献榜Adapter
 */
public class GiftPreviewContributorAdapter extends BaseRecyclerAdapter {

    private boolean myself = false;
    private Context context;

    public GiftPreviewContributorAdapter(Context context, boolean myself) {
        super(context);
        this.context = context;
        this.myself = myself;
    }

    @Override
    public BaseRecycleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.cell_preview_contributor_new_infor_small, parent, false);
        // The viewType argument is ignored, so rows of type 0 and type 1 share one holder class
        // and one layout.
        return new PreviewContributorViewHolder(itemView, context, true, myself);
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
        // Returns 0 for a null or empty list, a null entry or a model with isNoneData set, and 1
        // for a real entry; for example, an item with isNoneData true yields 0. Items that are not
        // GiftContributorModel fail the cast.
        if (getData() == null || getData().size() == 0 || getData().get(position) == null) {
            return 0;
        } else {
            GiftContributorModel model = (GiftContributorModel) getData().get(position);
            return model.isNoneData ? 0 : 1;
        }
    }
}
