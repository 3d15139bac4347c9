/*
 * Shows one gift-broadcast row by binding a HomeBroadcastItemData's sender, receiver, gift and
 * count into views that the constructor looks up once. Tapping either avatar opens that user's
 * profile with the source "broadcast". Tapping the row opens the room by liveid, after a
 * fast-double-click guard. Instances come from create, which inflates the row layout without
 * attaching it to the parent, so the RecyclerView can attach it itself.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class BroadcastHolder extends BaseRecyclerHolder {
    private SimpleDraweeView senderIcon;
    private SimpleDraweeView receiverIcon;
    private SimpleDraweeView giftIcon;
    private TextView senderName;
    private TextView receiverName;
    private TextView giftName;
    private TextView giftNum;
    private ImageView lockFlag;
    private TextView unlockFlag;

    public static BroadcastHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_broadcast_item, parent, false);
        return new BroadcastHolder(view);
    }

    public BroadcastHolder(View itemView) {
        super(itemView);
        senderIcon = (SimpleDraweeView) findView(R.id.sender_icon);
        receiverIcon = (SimpleDraweeView) findView(R.id.receiver_icon);
        giftIcon = (SimpleDraweeView) findView(com.galleza.ssvoice.R.id.gift_icon);
        senderName = (TextView) findView(R.id.sender_name);
        receiverName = (TextView) findView(R.id.receiver_name);
        giftName = (TextView) findView(R.id.gift_name);
        giftNum = (TextView) findView(R.id.gift_num);
        lockFlag = (ImageView) findView(R.id.lock_flag);
        unlockFlag = (TextView) findView(R.id.unlock_flag);
    }

    @Override
    public void bind(Object data, int position) {
        // Data of any other type leaves the row untouched, including its earlier listeners, so a
        // recycled row keeps showing its previous content.
        if (!(data instanceof HomeBroadcastContentModel.HomeBroadcastItemData)) {
            return;
        }
        final HomeBroadcastContentModel.HomeBroadcastItemData item = (HomeBroadcastContentModel.HomeBroadcastItemData) data;
        senderName.setText(item.sender_name);
        receiverName.setText(item.recver_name);
        giftName.setText(item.gift_name);
        // The count uses a bundled OTF asset face, and gift_num is prefixed with "x", so 3 shows
        // as "x3".
        giftNum.setTypeface(TypefaceCache.getInstance().loadTypeface(getContext().getAssets(), "home_komet_pro_heavy_italic.otf"));
        giftNum.setText("x" + item.gift_num);
        // A live_lock of 1 shows the unlock text and hides the lock icon, while any other value,
        // such as 0 or 2, shows the lock icon. Exactly one of the two is visible after each bind.
        if (item.live_lock == 1) {
            unlockFlag.setVisibility(View.VISIBLE);
            lockFlag.setVisibility(View.GONE);
        } else {
            lockFlag.setVisibility(View.VISIBLE);
            unlockFlag.setVisibility(View.GONE);
        }

        // An empty or null head URL falls back to one fixed app resource URI, so a recycled avatar
        // never keeps the previous user's picture.
        String iconUri = item.sender_head;
        if (TextUtils.isEmpty(iconUri)) {
            iconUri = "res://com.quavatro.cyvozo/2131231124";
        }
        senderIcon.setImageURI(iconUri);

        iconUri = item.recver_head;
        if (TextUtils.isEmpty(iconUri)) {
            iconUri = "res://com.quavatro.cyvozo/2131231124";
        }
        receiverIcon.setImageURI(iconUri);

        // The gift icon is cleared when gift_image is empty.
        if (!TextUtils.isEmpty(item.gift_image)) {
            giftIcon.setImageURI(item.gift_image);
        } else {
            giftIcon.setImageURI((String) null);
        }

        // Listeners are reassigned on every bind, so each lambda captures the current item rather
        // than one from a recycled position.
        senderIcon.setOnClickListener(view -> onSenderClick(item, view));
        receiverIcon.setOnClickListener(view -> onReceiverClick(item, view));
        itemView.setOnClickListener(view -> onItemClick(item, view));
    }

    private void onSenderClick(HomeBroadcastContentModel.HomeBroadcastItemData item, View view) {
        DMGT.gotoUserProfileWithFrom(getContext(), item.sender_id, "broadcast");
    }

    private void onReceiverClick(HomeBroadcastContentModel.HomeBroadcastItemData item, View view) {
        DMGT.gotoUserProfileWithFrom(getContext(), item.recver_id, "broadcast");
    }

    private void onItemClick(HomeBroadcastContentModel.HomeBroadcastItemData item, View view) {
        // Only the row click is guarded against fast double taps; the avatar clicks are not.
        if (ClickUtils.isFastDoubleClick(view)) {
            return;
        }
        DMGT.gotoRoom(getContext(), item.liveid, FromRegistry.INSTANCE.getSecondBulletinList());
    }
}
