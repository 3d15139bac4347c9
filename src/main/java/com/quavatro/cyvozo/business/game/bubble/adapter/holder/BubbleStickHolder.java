/*
 * Draws one magic-stick purchase option, switching every view between a highlighted and a gray
 * look on the selected flag. It shows the stick count and the total diamond cost. The holder only
 * reflects data.selected and never changes it, so whoever owns the list must update the flag and
 * rebind.
 */
package com.quavatro.cyvozo.business.game.bubble.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.game.bubble.entity.BubbleStick;

public class BubbleStickHolder extends BaseRecycleViewHolder<BubbleStick> {

    private final RelativeLayout root;
    private final TextView stickNumView;
    private final ImageView stickIcon;
    private final TextView diamondNumView;
    private final ImageView diamondIcon;
    private final ImageView choiceIcon;

    public BubbleStickHolder(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.root);
        stickNumView = itemView.findViewById(R.id.tv_stick_num);
        stickIcon = itemView.findViewById(R.id.iv_stick);
        diamondNumView = itemView.findViewById(R.id.tv_diamond_num);
        diamondIcon = itemView.findViewById(R.id.iv_diamond);
        choiceIcon = itemView.findViewById(R.id.iv_item_choice);
    }

    @Override
    public void bindData(BubbleStick data, int position) {
        // A null item leaves all views as they were.
        if (data != null) {
            root.setBackgroundResource(data.selected ? R.drawable.charge_item_select : R.drawable.charge_item_unselect);

            // The trailing space is part of the shown text.
            stickNumView.setText(data.stickNum + " ");

            int color = data.selected ? Color.parseColor("#2F6EFF") : Color.parseColor("#333333");
            stickNumView.setTextColor(color);
            stickIcon.setImageResource(data.selected ? R.drawable.bubble_magic_stick : R.drawable.bubble_magic_stick_gray);

            // The color is reused: when selected, both texts share the blue, and when not selected
            // the diamond text is lighter than the stick count.
            color = data.selected ? Color.parseColor("#2F6EFF") : Color.parseColor("#999999");
            // Multiplication binds tighter than string concatenation, so the total is computed
            // first, for example 5 sticks at a unit price of 20 show as 100.
            diamondNumView.setText(data.stickNum * data.unitPrice + "");
            diamondNumView.setTextColor(color);
            diamondIcon.setImageResource(data.selected ? R.drawable.bubble_diamond_small : R.drawable.bubble_diamond_gray);

            // GONE rather than INVISIBLE, so the unselected row reserves no space for the mark.
            choiceIcon.setVisibility(data.selected ? View.VISIBLE : View.GONE);
        }
    }
}
