/*
 * Fills one reward-history row. onBind resolves the reward's gift through BubbleView.getGift, then
 * shows the gift image, the gift name and the reward time, and picks one of two layouts by reward
 * type. Type 1 rows add a day/hour validity from formatDuration to the name and show the gift's
 * description with the diamond icon hidden. Other rows show the gift's gold value beside the
 * diamond icon.
 */
package com.quavatro.cyvozo.business.game.bubble.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.ssvoice.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.utils.time.TimeUtils;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleConfig;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleReward;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleView;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;

import java.util.Locale;

public class RewardViewHolder extends BaseRecyclerHolder<GameBubbleReward.Reward> {

    TextView nameView, dateView, numView;
    private BubbleView view;
    SimpleDraweeView icon;
    ImageView diamondIcon;

    public RewardViewHolder(View itemView, BubbleView view) {
        super(itemView);
        icon = itemView.findViewById(R.id.head_icon);
        nameView = itemView.findViewById(R.id.tv_name);
        numView = itemView.findViewById(R.id.tv_num);
        dateView = itemView.findViewById(R.id.tv_date);
        diamondIcon = itemView.findViewById(R.id.iv_diamond);
        this.view = view;
    }

    @Override
    public void onBind(GameBubbleReward.Reward item, int position) {

        // A null item, a missing BubbleView or an unknown gift id returns early, leaving the
        // recycled row's previous content on screen.
        if (item == null) {
            return;
        }
        if (view == null) {
            return;
        }
        int giftId = item.gift_id;
        GameBubbleConfig.Gift gift = view.getGift(giftId);
        if (gift == null) {
            return;
        }

        ImageLoader.loadImage(icon, gift.image, ImageRequest.CacheChoice.SMALL);
        nameView.setText(gift.name);
        // optime is in seconds and is scaled to milliseconds for the formatter.
        dateView.setText(TimeUtils.formatTime(item.optime * 1000L, "yyyy-MM-dd HH:mm:ss"));

        if (item.type == 1) {
            // vehicle_valid_time is likewise in seconds and is turned into milliseconds before
            // formatting.
            nameView.setText(gift.name + " (" + formatDuration(gift.vehicle_valid_time * 1000) + ")");
            numView.setText(TextUtils.isEmpty(gift.desc) ? "" : gift.desc);
            diamondIcon.setVisibility(View.GONE);
        } else {
            nameView.setText(gift.name);
            numView.setText(gift.gold + "");
            diamondIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Converts milliseconds into whole days and leftover hours and drops the minutes. For example,
     * 90,000,000 ms gives day 1 and hour (90,000,000 - 86,400,000) / 3,600,000 = 1, so the result
     * is "1天1小时". Anything under one hour still reads as 1 hour.
     */
    private String formatDuration(long ms) {
        long day = ms / (1000 * 60 * 60 * 24);
        long hour = (ms - day * 24 * 60 * 60 * 1000) / (1000 * 60 * 60);
        String time = "";
        if (day > 0) {
            if (hour > 0) {
                time = String.format(Locale.ENGLISH, "%d天%d小时", day, hour);
            } else {
                time = String.format(Locale.ENGLISH, "%d天", day);
            }
        } else {
            if (hour > 0) {
                time = String.format(Locale.ENGLISH, "%d小时", hour);
            } else {
                time = String.format(Locale.ENGLISH, "%d小时", 1);
            }
        }
        return time;
    }
}
