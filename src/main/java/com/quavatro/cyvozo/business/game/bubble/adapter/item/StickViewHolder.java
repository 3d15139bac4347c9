/*
 * Draws one magic-stick option and its total cost. Every visual part switches between a selected
 * and an unselected look based on BubbleStick.selected. The count and price come from the
 * BubbleStick that BubbleStickAdapter passes in.
 */
package com.quavatro.cyvozo.business.game.bubble.adapter.item;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.ssvoice.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.business.game.bubble.entity.BubbleStick;

public class StickViewHolder extends BaseRecyclerHolder<BubbleStick> {

    private final TextView numView;
    private final ImageView stickIcon;
    private final RelativeLayout root;
    private final TextView diamondView;
    private final ImageView diamondIcon;
    private final ImageView choiceIcon;

    public StickViewHolder(View itemView) {
        super(itemView);

        root = itemView.findViewById(R.id.root);
        numView = itemView.findViewById(com.quavatro.cyvozo.R.id.tv_stick_num);
        stickIcon = itemView.findViewById(com.quavatro.cyvozo.R.id.iv_stick);
        diamondView = itemView.findViewById(com.quavatro.cyvozo.R.id.tv_diamond_num);
        diamondIcon = itemView.findViewById(R.id.iv_diamond);
        choiceIcon = itemView.findViewById(com.quavatro.cyvozo.R.id.iv_item_choice);
    }


    @Override
    public void onBind(BubbleStick item, int position) {
        // A null stick leaves the recycled view as it was.
        if (item == null) {
            return;
        }
        // The background and the stick icon both swap drawables on selection.
        root.setBackgroundResource(item.selected ? com.quavatro.cyvozo.R.drawable.charge_item_select
                : com.quavatro.cyvozo.R.drawable.charge_item_unselect);
        numView.setText(item.count + " ");
        // When selected, the count and price text share one highlight color; when unselected, the
        // count and price use two different colors.
        int colors = item.selected ? Color.parseColor("#2F6EFF") : Color.parseColor("#333333");
        numView.setTextColor(colors);
        stickIcon.setImageResource(item.selected ? com.quavatro.cyvozo.R.drawable.bubble_magic_stick
                : com.quavatro.cyvozo.R.drawable.bubble_magic_stick_gray);
        int pColor = item.selected ? Color.parseColor("#2F6EFF") : Color.parseColor("#999999");
        // Shows the total cost, price times count: price 20 and count 10 display 200.
        diamondView.setText((item.price * item.count) + "");
        diamondView.setTextColor(pColor);
        diamondIcon.setImageResource(item.selected ? com.quavatro.cyvozo.R.drawable.bubble_diamond_small
                : com.quavatro.cyvozo.R.drawable.bubble_diamond_gray);

        // The choice mark appears only on the selected item and is removed from layout otherwise.
        choiceIcon.setVisibility(item.selected ? View.VISIBLE : View.GONE);

    }
}
