/*
 * Shows one page of gifts. setData hands the list to PageAdapter, which sizes each cell from the
 * shared config and the gift's rates and binds it through GiftPriceItemViewHolder. Cells flow from
 * left to right and wrap onto new rows. BorderDecoration outlines each cell when the config holds
 * a divider colour. A tap reports the gift to the callback as selected.
 */
package com.cyvozo.gift.giftwall.slider.gift.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cyvozo.gift.giftwall.config.GiftWallConfig;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.gift.PageCallBack;
import com.cyvozo.gift.giftwall.slider.gift.page.item.GiftPriceItemViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;

import java.util.List;

/**
 * One page of the gift wall: the page's gifts in a flexbox list, each cell sized by the config's
 * cell size times the gift's rates, outlined in the divider colour. A tap on a gift chooses it.
 */
public class GiftWallPageView extends FrameLayout {
    private final GiftWallConfig config;
    private final PageCallBack callBack;
    private final RecyclerView recyclerView;
    private final PageAdapter adapter;

    public GiftWallPageView(Context context, GiftWallConfig config, PageCallBack callBack) {
        super(context);
        this.config = config;
        this.callBack = callBack;
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView);
        // With change animations off, a rebound cell is redrawn in place instead of cross-fading.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        // 1, 0 and 0 are Flexbox's WRAP, ROW and FLEX_START: cells run in rows from the left and
        // wrap when a row is full.
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        recyclerView.setLayoutManager(layoutManager);
        // config.paddingBottom holds the divider colour's resource id, and 0 means no outline.
        if (config.paddingBottom != 0) {
            recyclerView.addItemDecoration(new BorderDecoration(config.paddingBottom));
        }
        adapter = new PageAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerHolder holder, int position) {
                List<GiftModel> gifts = adapter.getData();
                // The position is checked against the current data, because the tapped position
                // may be past the end of the list. The selected argument is always true here.
                if (GiftWallPageView.this.callBack != null && position < gifts.size()) {
                    GiftWallPageView.this.callBack.onGiftClick(gifts.get(position), true);
                }
            }
        });
    }

    public void setData(List<GiftModel> gifts) {
        adapter.setData(gifts);
    }

    private class PageAdapter extends BaseRecyclerAdapter<GiftModel> {
        PageAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            return new GiftPriceItemViewHolder(inflater.inflate(GiftPriceItemViewHolder.LAYOUT_ID, parent, false));
        }

        @Override
        public void bindItem(BaseRecyclerHolder<GiftModel> holder, int position) {
            GiftModel gift = getItem(position);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Example: with itemWidth 1000 and itemHeight 600, a gift with rates 0.25 x 0.5 gets a
            // 250 x 300 cell. The cast drops any fraction.
            params.height = (int) (config.itemHeight * gift.heightRate);
            params.width = (int) (config.itemWidth * gift.widthRate);
            holder.itemView.setLayoutParams(params);
            ((GiftPriceItemViewHolder) holder).setModel(gift, position);
        }
    }

    private class BorderDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();

        BorderDecoration(int colorRes) {
            paint.setColor(getResources().getColor(colorRes));
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Each child's four edges are drawn over it at its on-screen position, since getX and
            // getY include translation. The right and bottom lines sit one pixel in, so they fall
            // inside the child rather than on the next cell.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                float left = child.getX();
                float top = child.getY();
                int width = child.getWidth();
                int height = child.getHeight();
                c.drawLine(left, top, left + width, top, paint);
                c.drawLine(left, top, left, top + height, paint);
                c.drawLine(left + width - 1, top, left + width - 1, top + height, paint);
                c.drawLine(left, top + height - 1, left + width, top + height - 1, paint);
            }
        }
    }
}
