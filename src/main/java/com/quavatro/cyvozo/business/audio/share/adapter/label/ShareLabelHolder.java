/*
 * Shows one topic label as a TextView. A null item hides it; otherwise it shows the tag name, with
 * a selected or normal background and text color chosen by the item's isSelect flag.
 */
package com.quavatro.cyvozo.business.audio.share.adapter.label;

import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelModel;

public class ShareLabelHolder extends BaseRecyclerHolder<HomeFeedLabelModel>{

    private final TextView topicView;

    public ShareLabelHolder(View itemView) {
        super(itemView);
        topicView = (TextView) findView(R.id.tv_topic);
    }

    @Override
    public void bindData(HomeFeedLabelModel homeFeedLabelModel, int position) {
        if(homeFeedLabelModel ==null){
            // Clearing the text before hiding stops a recycled view from keeping the previous
            // item's tag.
            topicView.setText("");
            topicView.setVisibility(View.GONE);
            return;
        }
        topicView.setVisibility(View.VISIBLE);
        topicView.setText(homeFeedLabelModel.tag_name);
        // Background and text color are both set on each non-null bind, so a recycled view drops
        // the other state's styling.
        topicView.setBackgroundResource(homeFeedLabelModel.isSelect? R.drawable.shape_share_label_bg_select:R.drawable.shape_share_label_bg_normal);
        topicView.setTextColor(homeFeedLabelModel.isSelect?getContext().getResources().getColor(R.color.inke_color_1):getContext().getResources().getColor(R.color.black));
    }
}
