/*
 * Lays out the row of magic-stick choices. createHolder always builds a StickViewHolder, and
 * onBindViewHolder sends every bind through bindItem. bindItem sizes the item view so three fit
 * across the screen, then lets the holder fill it from the matching BubbleStick.
 */
package com.quavatro.cyvozo.business.game.bubble.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.game.bubble.adapter.item.StickViewHolder;
import com.quavatro.cyvozo.business.game.bubble.entity.BubbleStick;

import java.util.List;

/**
 * 气泡砸蛋 -- 棒，adapter
 */

public class BubbleStickAdapter extends BaseRecyclerAdapter {

    public BubbleStickAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecyclerHolder createHolder(ViewGroup parent, int viewType) {
        return new StickViewHolder(inflater.inflate(R.layout.magic_stick_item, parent, false));
    }

    public void bindItem(BaseRecyclerHolder holder, int position) {
        List<BubbleStick> items = this.getData();
        // A null or empty list, a position past the end, or a null entry returns early and leaves
        // the holder untouched.
        if (items == null || items.size() == 0 || position > items.size() - 1) {
            return;
        }

        BubbleStick item = items.get(position);
        if (item == null) {
            return;
        }
        // 一屏三个条目，左右及间隔各 15dp
        int width = (DensityUtils.getScreenWidth(ResourceUtils.getContext())
                - DensityUtils.dp2px(ResourceUtils.getContext(), 15.0F) * 4) / 3;
        // The width above is the screen width minus four 15dp gaps, split three ways: at 1080px
        // and density 3, (1080 - 4*45) / 3 = 300px. The height is a fixed 63dp, which is 189px at
        // that density.
        int itemH = DensityUtils.dp2px(ResourceUtils.getContext(), 63.0F);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, itemH);
        // Every item gets a 15dp left margin, and only the last item also gets a 15dp right
        // margin, which gives the four gaps the width formula reserves.
        lp.setMargins(DensityUtils.dp2px(ResourceUtils.getContext(), 15.0F), 0,
                (position == getItemCount() - 1 ? DensityUtils.dp2px(ResourceUtils.getContext(), 15.0F) : 0), 0);

        holder.itemView.setLayoutParams(lp);
        holder.onBind(item, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((BaseRecyclerHolder) holder, position);
    }
}
