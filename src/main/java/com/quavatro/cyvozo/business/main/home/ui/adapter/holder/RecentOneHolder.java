/*
 * Shows one nearby room from a LiveModel: the creator's avatar with frames, the bold room name and
 * the online count, next to an icon that switches between an idle state and an online state.
 * Tapping the row opens the room by id with the near source. The three lifecycle methods forward
 * to the avatar's SVGA animation and check for a null avatar first.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galleza.ssvoice.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.business.main.home.util.NumberFormatUtils;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class RecentOneHolder extends BaseRecyclerHolder {
    private UserHeadView headView;
    private SafetySimpleDraweeView liveView;
    private TextView descView;
    private TextView onlineView;

    public static RecentOneHolder create(LayoutInflater inflater, ViewGroup parent){
        View view = inflater.inflate(com.quavatro.cyvozo.R.layout.home_recent_one_holder, parent, false);
        return new RecentOneHolder(view);
    }

    public RecentOneHolder(View itemView) {
        super(itemView);
        headView = (UserHeadView) findView(R.id.iv_icon);
        descView = (TextView) findView(R.id.tv_desc);
        onlineView = (TextView) findView(R.id.tv_online_num);
        liveView = (SafetySimpleDraweeView) findView(R.id.iv_live);
    }

    @Override
    public void bind(Object data, int position) {
        if (data == null || !(data instanceof LiveModel)) {
            return;
        }
        final LiveModel live = (LiveModel) data;

        // Without creator the avatar is not rebound, since it reads creator fields.
        if (live.creator != null) {
            headView.setImageUrls(live.creator.getPortrait(), live.creator.head_frame_url, live.creator.head_frame_dy_url);
        }
        descView.getPaint().setFakeBoldText(true);
        descView.setText(live.name);

        // Zero online users shows the idle resource with a 4dp top padding. Any other count loads
        // the online resource through ImageLoader and sets the padding back to 0, so a recycled
        // row never keeps the offset.
        if (live.online_users == 0) {
            onlineView.setTextColor(getContext().getResources().getColor(com.quavatro.cyvozo.R.color.home_past_icon_border_no));
            liveView.setImageResource(com.quavatro.cyvozo.R.drawable.home_pw_item_no_online);
            liveView.setPadding(0, DensityUtils.dp2px(getContext(), 4.0F), 0, 0);
        } else {
            onlineView.setTextColor(getContext().getResources().getColor(com.quavatro.cyvozo.R.color.color_FF333333));
            ImageLoader.loadResource(liveView, com.quavatro.cyvozo.R.drawable.home_pw_item_pink_online, true);
            liveView.setPadding(0, 0, 0, 0);
        }
        // Unlike the feed row, the count is shown on its own, with no suffix.
        onlineView.setText(NumberFormatUtils.formatCount(live.online_users));

        // The listener is replaced on every bind that gets this far and captures this live, so it
        // opens the room of the current item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DMGT.gotoRoom(getContext(), live.id, FromRegistry.INSTANCE.getNear());
            }
        });
    }

    /**
     * Each lifecycle method checks headView for null before forwarding to its SVGA calls.
     */
    public void onResume() {
        if (headView != null) {
            headView.releaseSvga();
        }
    }

    public void onPause() {
        if (headView != null) {
            headView.startSvga();
        }
    }

    public void onRelease() {
        if (headView != null) {
            headView.pauseSvga();
        }
    }
}
