/*
 * Renders one HomeFeedLabelModel as a topic chip. A null model hides the text view. Otherwise the
 * text view shows the model's tag_name, and its background and text colour follow the isSelect
 * flag. Each visibility change is also reported to VdsAgent.
 */
package com.quavatro.cyvozo.business.audio.share.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelModel;

public class ShareLabelHolder extends BaseRecycleViewHolder<HomeFeedLabelModel> {
    private final TextView topicView;

    public ShareLabelHolder(View itemview) {
        super(itemview);
        this.topicView = (TextView) findView(R.id.tv_topic);
    }

    @Override
    public void bind(HomeFeedLabelModel model, int position) {
        // The text is cleared as well as hidden because holders are recycled, so a reused row
        // cannot show an earlier label.
        if (model == null) {
            this.topicView.setText("");
            this.topicView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.topicView, View.GONE);
            return;
        }
        this.topicView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.topicView, View.VISIBLE);

        this.topicView.setText(model.tag_name);
        // Selected labels use the select shape with inke_color_1 text; all others use the normal
        // shape with black text.
        this.topicView.setBackgroundResource(model.isSelect ? R.drawable.shape_share_label_bg_select : R.drawable.shape_share_label_bg_normal);
        this.topicView.setTextColor(model.isSelect ? getContext().getResources().getColor(R.color.inke_color_1) : getContext().getResources().getColor(R.color.black));
    }
}
