/*
 * Fills one gift broadcast row: sender and receiver names and avatars, gift name, icon and count,
 * and a live or lock status indicator. Binding acts only on HomeBroadcastItemData. Any other item
 * leaves the views as an earlier bind left them, which shows because holders are recycled. Each
 * bind sets three tap targets: the sender avatar and the receiver avatar open user profiles, and
 * the row body enters the live room. Pixel sizes for image requests are computed once per holder
 * in the constructor.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel;
import com.quavatro.cyvozo.common.plugin.model.SourceType;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.image.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class HomeBroadcastViewHolder extends BaseRecycleViewHolder {

    private ConstraintLayout contentLayout;
    private SimpleDraweeView senderHead;
    private SimpleDraweeView receiverHead;
    private SimpleDraweeView giftIcon;
    private TextView senderName;
    private TextView receiverName;
    private TextView giftName;
    private TextView giftNum;
    private ImageView lockStatusIcon;
    private LinearLayout liveStatusLayout;
    private int avatarSize;
    private int giftIconSize;

    /**
     * The view is inflated without attaching it to parent, so RecyclerView can attach it itself.
     */
    public static HomeBroadcastViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View itemView = layoutInflater.inflate(R.layout.home_broadcast_holder, parent, false);
        return new HomeBroadcastViewHolder(itemView);
    }

    public HomeBroadcastViewHolder(View itemView) {
        super(itemView);
        contentLayout = (ConstraintLayout) findView(R.id.ll_item_content);
        senderHead = (SimpleDraweeView) findView(R.id.sender_head);
        receiverHead = (SimpleDraweeView) findView(R.id.receiver_head);
        giftIcon = (SimpleDraweeView) findView(R.id.send_gift_icon);
        senderName = (TextView) findView(R.id.sender_name);
        receiverName = (TextView) findView(R.id.receiver_name);
        giftName = (TextView) findView(R.id.send_gift_name);
        giftNum = (TextView) findView(R.id.send_gift_num);
        lockStatusIcon = (ImageView) findView(R.id.room_lock_status);
        liveStatusLayout = (LinearLayout) findView(R.id.room_live_status);

        // Computed once per holder and passed to the image loader so decoded images are requested
        // at the displayed size: 54dp for avatars and 35dp for the gift icon.
        avatarSize = DensityUtils.dp2px(getContext(), 54f);
        giftIconSize = DensityUtils.dp2px(getContext(), 35f);
    }

    @Override public void onBindData(Object itemData, int i) {
        // Items of other types leave every view untouched, including the click listeners from a
        // previous bind.
        if (itemData instanceof HomeBroadcastContentModel.HomeBroadcastItemData) {
            HomeBroadcastContentModel.HomeBroadcastItemData data = (HomeBroadcastContentModel.HomeBroadcastItemData) itemData;
            // load texts
            senderName.setText(data.sender_name);
            receiverName.setText(data.recver_name);
            giftName.setText(data.gift_name);
            // The count is shown with an "x" prefix, so a gift_num of 3 shows as "x3".
            giftNum.setText("x" + data.gift_num);

            // live_lock equal to 1 shows the live-status layout. Any other value, including 0,
            // shows the lock icon. Exactly one of the two is visible after each bind.
            if (data.live_lock == 1) {
                liveStatusLayout.setVisibility(View.VISIBLE);
                lockStatusIcon.setVisibility(View.GONE);
            } else {
                lockStatusIcon.setVisibility(View.VISIBLE);
                liveStatusLayout.setVisibility(View.GONE);
            }

            // load images
            String senderHeadUrl = resolvePortraitUrl(data.sender_head);
            if (TextUtils.isEmpty(senderHeadUrl)) senderHeadUrl = "res://com.quavatro.cyvozo/2131231119";
            ImageLoader.loadUrl(senderHead, senderHeadUrl, ImageRequest.CacheChoice.DEFAULT, avatarSize);

            String receiverHeadUrl = resolvePortraitUrl(data.recver_head);
            if (TextUtils.isEmpty(receiverHeadUrl)) receiverHeadUrl = "res://com.quavatro.cyvozo/2131231119";
            ImageLoader.loadUrl(receiverHead, receiverHeadUrl, ImageRequest.CacheChoice.DEFAULT, avatarSize);

            // The gift icon is cleared when gift_image is empty.
            if (!TextUtils.isEmpty(data.gift_image)) {
                ImageLoader.loadResized(data.gift_image, giftIcon, 0, giftIconSize, giftIconSize);
            } else {
                // Clearing the controller stops a recycled holder from showing the previous row's
                // gift when this row has no image.
                giftIcon.setController(null);
            }

            // The listeners are set again on every bind and capture this bind's data, so taps use
            // this row's ids and not those of an earlier row.
            senderHead.setOnClickListener(v -> openSenderRoom(data, v));
            receiverHead.setOnClickListener(v -> openReceiverRoom(data, v));
            contentLayout.setOnClickListener(v -> openLiveRoom(data, v));

        }
    }

    final void openSenderRoom(HomeBroadcastContentModel.HomeBroadcastItemData itemData, View view) {
        DMGT.gotoUserProfile(getContext(), itemData.sender_id);
    }

    final void openReceiverRoom(HomeBroadcastContentModel.HomeBroadcastItemData itemData, View view) {
        DMGT.gotoUserProfile(getContext(), itemData.recver_id);
    }

    /**
     * Only the row-body tap is guarded against fast double clicks. The avatar taps open profiles
     * with no such check.
     */
    final void openLiveRoom(HomeBroadcastContentModel.HomeBroadcastItemData itemData, View view) {
        if (!ClickUtils.isFastDoubleClick(view)) {
            DMGT.enterLiveRoom(getContext(), itemData.liveid, SourceType.PageSource.getBroadcastSource());
        }
    }

    /**
     * Wraps ImageUrlUtils.getPortraitUrl. Callers treat an empty result as "use the placeholder".
     */
    private String resolvePortraitUrl(String portrait) {
        return ImageUrlUtils.getPortraitUrl(portrait);
    }
}
