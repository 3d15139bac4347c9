/*
 * Backs the bubble game's reward-history list. createHolder turns view type 1 into a
 * RewardViewHolder and view type 2 into a footer row with no bound data. The BubbleView given to
 * the constructor is kept and handed to every reward holder, so each row can look up gift details.
 */
package com.quavatro.cyvozo.business.game.bubble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.business.game.bubble.adapter.item.RewardViewHolder;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleView;

/**
 * 气泡砸蛋 -- 奖励列表adapter
 */

public class BubbleRewardAdapter extends InkeBaseRecyclerAdapter {
    private BubbleView view;

    public BubbleRewardAdapter(Context context, BubbleView view) {
        super(context);
        this.view = view;
    }

    @Override
    public BaseRecyclerHolder createHolder(ViewGroup parent, int viewType) {
        // 1：奖励条目，2：底部视图
        switch (viewType) {
            case 1:
                return new RewardViewHolder(inflater.inflate(R.layout.bubble_reward_item, parent, false), view);
            case 2:
                return new FooterViewHolder(inflater.inflate(R.layout.bubble_item_footview, parent, false));
            default:
                // Any view type other than 1 or 2 gets no holder.
                return null;
        }
    }

    private class FooterViewHolder extends BaseRecyclerHolder<Integer> {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(Integer item, int position) {
        }
    }
}
