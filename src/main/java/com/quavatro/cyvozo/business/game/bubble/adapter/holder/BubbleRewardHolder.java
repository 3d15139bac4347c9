/*
 * Fills one reward-list row by looking up the gift config for the reward's gift id through the
 * presenter, then showing that gift's image, name and gold value along with the reward's own time.
 * If the reward, the presenter or the looked-up gift is null, bindData writes nothing to the
 * views.
 */
package com.quavatro.cyvozo.business.game.bubble.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.time.DateUtil;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleConfig;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleReward;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubblePresenter;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

public class BubbleRewardHolder extends BaseRecycleViewHolder<GameBubbleReward.Reward> {

    SimpleDraweeView headIcon;

    TextView nameView;

    TextView dateView;

    TextView numView;

    private BubblePresenter presenter;


    /**
     * The presenter is kept and queried on each bind; when it is null, no row content is shown.
     */
    public BubbleRewardHolder(View itemView, BubblePresenter presenter) {
        super(itemView);
        headIcon = (SimpleDraweeView) itemView.findViewById(R.id.head_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        numView = (TextView) itemView.findViewById(R.id.tv_num);
        dateView = (TextView) itemView.findViewById(R.id.tv_date);
        this.presenter = presenter;
    }

    @Override
    public void bindData(GameBubbleReward.Reward data, int position) {
        if (data != null && presenter != null) {
            int giftId = data.gift_id;
            // The reward only carries an id, so the image, name and gold all come from the
            // presenter's gift config.
            GameBubbleConfig.Gift gift = presenter.getGiftById(giftId);

            if (gift != null) {
                ImageLoader.loadImage(headIcon, gift.image, ImageRequest.CacheChoice.SMALL);
                nameView.setText(gift.name);
                // optime is in seconds
                dateView.setText(DateUtil.format(data.optime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                // Concatenating with an empty string passes text; an int passed straight to
                // setText would be read as a string resource id.
                numView.setText(gift.gold + "");
            }

        }
    }
}
