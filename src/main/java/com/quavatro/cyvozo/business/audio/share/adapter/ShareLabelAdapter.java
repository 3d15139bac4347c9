/*
 * Adapts a list of HomeFeedLabelModel items into a RecyclerView of topic labels. onCreateHolder
 * inflates one label layout per row and wraps it in a ShareLabelHolder, and onBindViewHolder
 * passes the item at that row's position to the holder's bindData.
 */
package com.quavatro.cyvozo.business.audio.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.business.audio.share.adapter.label.ShareLabelHolder;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelModel;

public class ShareLabelAdapter extends BaseRecyclerAdapter {


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The holder is cast to a label holder so that bindLabel can pass it a HomeFeedLabelModel.
        bindLabel((BaseRecyclerHolder<HomeFeedLabelModel>) viewHolder, i);
    }

    public ShareLabelAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecyclerHolder onCreateHolder(ViewGroup parent,int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_share_topic_item, parent, false);
        return new ShareLabelHolder(view);
    }

    public void bindLabel(BaseRecyclerHolder<HomeFeedLabelModel> holder, int position){
        if(holder==null){
            return;
        }
        // The data list comes from getData() and each element is cast to HomeFeedLabelModel; a
        // null holder returns before this lookup.
        holder.bindData((HomeFeedLabelModel) getData().get(position),position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids follow position rather than item content.
        return i;
    }
}
