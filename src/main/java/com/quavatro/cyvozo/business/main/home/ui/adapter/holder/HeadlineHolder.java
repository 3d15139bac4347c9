/*
 * Shows one headline entry: the sender's avatar with frames, name, message and count, drawn on
 * backgrounds chosen by the entry's level and count. bind alternates the row background by
 * position and picks a normal or vip icon background and level badge. It also shows an admin
 * button to super admins on other users' entries. Tapping the row opens the sender's profile with
 * the source "headline", and the admin button opens the announce manager for the entry's time_key
 * and content. The three lifecycle methods forward to the avatar view's SVGA animation and check
 * for a null avatar first.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel;
import com.quavatro.cyvozo.business.user.portrait.widget.UserHeadView;
import com.quavatro.cyvozo.business.superadmin.model.SuperAdminState;
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public class HeadlineHolder extends BaseRecyclerHolder {
    private UserHeadView headView;
    private ImageView levelBackground;
    private TextView nameView;
    private TextView contentView;
    private TextView countView;
    private TextView adminView;
    private ImageView headBackground;

    public static HeadlineHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_headline_item, parent, false);
        return new HeadlineHolder(view);
    }

    public HeadlineHolder(View itemView) {
        super(itemView);
        headView = (UserHeadView) findView(R.id.sender_icon);
        levelBackground = (ImageView) findView(R.id.level_background);
        headBackground = (ImageView) findView(R.id.sender_icon_background);
        nameView = (TextView) findView(R.id.sender_name);
        contentView = (TextView) findView(R.id.sender_content);
        countView = (TextView) findView(R.id.headline_count);
        // The count typeface is set once here rather than in bind, and the view keeps it across
        // rebinds.
        countView.setTypeface(TypefaceCache.getInstance().loadTypeface(getContext().getAssets(), "home_komet_pro_heavy_italic.otf"));
        adminView = (TextView) findView(R.id.super_admin);
    }

    @Override
    public void bind(Object data, int position) {
        if (!(data instanceof HomeBroadcastContentModel.HomeBroadcastItemData)) {
            return;
        }
        // Even positions get the drawable background and odd positions are cleared to transparent,
        // so positions 0 and 2 are striped and 1 and 3 are not. Both branches set a value, so a
        // recycled row never keeps the other stripe.
        if (position % 2 == 0) {
            itemView.setBackgroundResource(R.drawable.headline_item_single_background);
        } else {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        HomeBroadcastContentModel.HomeBroadcastItemData item = (HomeBroadcastContentModel.HomeBroadcastItemData) data;
        // A headLineLevel of 2 marks vip, and every other level uses the normal artwork.
        boolean vip = item.headLineLevel == 2;
        if(vip){
            headBackground.setImageResource(R.drawable.home_headline_item_vip_icon_background);
        } else {
            headBackground.setImageResource(R.drawable.home_headline_item_normal_icon_background);
        }
        // The badge tier comes from headLineNum: 1 gives tier 1 and 2 through 5 give tier 2.
        // Anything else, including 0, negative values and 6 or more, gives tier 3.
        if (item.headLineNum == 1) {
            if(!vip) {
                levelBackground.setImageResource(R.drawable.home_headline_item_normal_level_1);
            } else {
                levelBackground.setImageResource(R.drawable.home_headline_item_vip_level_1);
            }
        } else if (2 <= item.headLineNum && item.headLineNum <= 5) {
            if(!vip) {
                levelBackground.setImageResource(R.drawable.home_headline_item_normal_level_2);
            } else {
                levelBackground.setImageResource(R.drawable.home_headline_item_vip_level_2);
            }
        } else {
            if(!vip) {
                levelBackground.setImageResource(R.drawable.home_headline_item_normal_level_3);
            } else {
                levelBackground.setImageResource(R.drawable.home_headline_item_vip_level_3);
            }
        }

        // The button is visible only when the current user is a super admin and the entry's sender
        // is not that same user.
        adminView.setVisibility((SuperAdminState.isSuperAdmin() && item.sender_id != UserManager.getInstance().getUid()) ? View.VISIBLE : View.GONE);
        adminView.setOnClickListener(view -> onAdminClick(item, view));

        nameView.setText(item.sender_name);
        // The content follows a full-width colon so it reads on from the name, and a headLineNum
        // of 7 shows as "x7".
        contentView.setText("：" + item.headLineContent);
        countView.setText("x" + item.headLineNum);
        String iconUri = item.sender_head;
        if (TextUtils.isEmpty(iconUri)) {
            iconUri = "res://com.quavatro.cyvozo/2131231124";
        }
        headView.setImageUrls(iconUri, item.userHeadFrame, item.userHeadFrameDY);

        itemView.setOnClickListener(view -> onItemClick(item, view));
    }

    private void onAdminClick(HomeBroadcastContentModel.HomeBroadcastItemData item, View view) {
        DMGT.gotoAnnounceManager(getContext(), item.time_key, item.headLineContent);
    }

    private void onItemClick(HomeBroadcastContentModel.HomeBroadcastItemData item, View view) {
        DMGT.gotoUserProfileWithFrom(getContext(), item.sender_id, "headline");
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
