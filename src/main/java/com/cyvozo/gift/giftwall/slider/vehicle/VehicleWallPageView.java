/*
 * Shows a list of vehicle entries as a wrapping grid and reports taps on them. The three-argument
 * constructor builds a RecyclerView inside this frame, lays it out with a row-wrapping
 * FlexboxLayoutManager, attaches a VehicleAdapter sized by the shared layout config and draws
 * border lines over each item. Callers push the list through setData. A click on an item is turned
 * back into its VehicleModel and handed to the select listener.
 */
package com.cyvozo.gift.giftwall.slider.vehicle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.cyvozo.gift.giftwall.slider.vehicle.adapter.VehicleAdapter;
import com.cyvozo.gift.giftwall.slider.vehicle.listener.VehicleSelectListener;
import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleModel;
import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class VehicleWallPageView extends FrameLayout {

    private Context context;
    private RecyclerView recyclerView;
    private GiftWallLayoutConfig giftConfig;
    private VehicleSelectListener selectListener;
    private VehicleAdapter adapter;
    private List<VehicleModel> models = new ArrayList<>();

    /**
     * This constructor builds no list: recyclerView and adapter stay null, so setData works only
     * on views made with the three-argument constructor.
     */
    public VehicleWallPageView(Context context) {
        super(context);
    }

    public VehicleWallPageView(Context context, GiftWallLayoutConfig giftWallLayoutConfig, VehicleSelectListener selectListener) {
        super(context);

        this.context = context;
        this.giftConfig = giftWallLayoutConfig;
        this.selectListener = selectListener;

        // initView must run first because initRecyclerView configures the RecyclerView that
        // initView creates.
        initView();
        initRecyclerView();
    }

    private void initRecyclerView() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        // In Flexbox terms 1 is FlexWrap.WRAP and the zeros below are FlexDirection.ROW and
        // JustifyContent.FLEX_START, so items flow left to right, start-aligned, and wrap onto new
        // lines.
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new BorderDecoration(giftConfig.paddingBottom));
        adapter = new VehicleAdapter(context, giftConfig);
        // Stable ids come from the adapter's getItemId, which returns the position, so an item's
        // id is its index in the list.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerHolder baseRecyclerHolder, int position) {
                // Guards against a missing listener, an empty list and a position past the end
                // before reading the model at that index.
                if (selectListener != null && !CollectionUtils.isEmpty(adapter.getData()) && position < adapter.getItemCount()) {
                    VehicleModel vehicleModel = (VehicleModel) adapter.getData().get(position);
                    selectListener.onVehicleSelected(vehicleModel);
                }
            }
        });
    }

    private void initView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(recyclerView);

        disableChangeAnimation();
    }

    /**
     * Replaces the whole list and forces a full rebind; the same list reference is kept in models
     * and given to the adapter.
     */
    public void setData(List<VehicleModel> models) {
        this.models = models;
        adapter.setData(models);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns off the default change fade, so items rebound in place swap content without
     * cross-fading.
     */
    private void disableChangeAnimation() {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    private class BorderDecoration extends RecyclerView.ItemDecoration {

        private Paint paint;

        /**
         * The argument is resolved as a colour resource id once, so every draw pass reuses one
         * Paint.
         */
        BorderDecoration(int color) {
            paint = new Paint();
            paint.setColor(getContext().getResources().getColor(color));
        }

        /**
         * Runs after the children are drawn, so the lines sit on top of each item; getX and getY
         * include translation, so borders follow moved items.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                float left = child.getX();
                float top = child.getY();

                // The four lines below trace the child's bounds; right and bottom are inset one
                // pixel so they land on its last column and row, e.g. a child at x 0 with width
                // 100 gets its right line at x 99.
                int width = child.getWidth();
                int height = child.getHeight();

                // Logs each child's size on every draw pass.
                AppLogger.debug("GiftWallPageView", "width:" + width + ";height:" + height);
                //顶部的横线
                c.drawLine(left, top, left + width, top, paint);
                //左边的竖线
                c.drawLine(left, top, left, top + height, paint);
                //右边的竖线
                c.drawLine(left + width - 1, top, left + width - 1, top + height, paint);
                //底部的横线
                c.drawLine(left, top + height - 1, left + width, top + height - 1, paint);
            }
            super.onDrawOver(c, parent, state);
        }
    }
}
