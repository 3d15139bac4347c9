/*
 * Renders one pager page of backpack items as a RecyclerView of variably sized cells under a
 * flexbox layout manager, with a border drawn around each cell. The full constructor builds the
 * RecyclerView, then wires up the layout manager, decoration and adapter. setData replaces the
 * adapter's list and redraws every cell. A click on a cell is turned back into its PackersModel
 * and passed to the PackersSelectListener.
 */
package com.cyvozo.gift.giftwall.slider.packers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig;
import com.cyvozo.gift.giftwall.delegate.model.PackersModel;
import com.cyvozo.gift.giftwall.slider.packers.listener.select.PackersSelectListener;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class PackersWallPageView extends FrameLayout{
    private RecyclerView recyclerView;
    private Context context;
    private GiftWallLayoutConfig config;

    private PackersWallAdapter adapter;
    /**
     * Holds the last list given to setData; the adapter holds the list actually shown.
     */
    private List<PackersModel> models = new ArrayList<>();

    private PackersSelectListener listener;

    /**
     * Leaves recyclerView and adapter unset; only the three-argument constructor builds them.
     */
    public PackersWallPageView(Context context) {
        super(context);
    }

    public PackersWallPageView(Context context, GiftWallLayoutConfig config, PackersSelectListener listener) {
        super(context);
        this.context = context;
        this.config =  config;
        this.listener = listener;
        // The order matters: setupRecyclerView configures the RecyclerView that initRecyclerView
        // creates.
        initRecyclerView();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setJustifyContent(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        // config.paddingBottom is passed on as the divider's colour resource id, which is set
        // through the container Builder's setDividerColor.
        recyclerView.addItemDecoration(new PackersDividerDecoration(config.paddingBottom));
        adapter = new PackersWallAdapter(context,config);
        // The ids come from PackersWallAdapter.getItemId, which returns the position.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerHolder baseRecyclerHolder, int position) {
                // Ignores a click delivered for a position the current data no longer has, for
                // example after setData shrank the list.
                if(listener != null&& !CollectionUtils.isEmpty(adapter.getData())&& position < adapter.getItemCount()){
                    PackersModel model = (PackersModel) adapter.getData().get(position);
                    listener.onPackersSelected(model);
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView =  new RecyclerView(getContext());
        //去掉滑动到底部边缘出现的水波纹
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        this.addView(recyclerView);
        // Without this, rebinding an item after a data change plays the default cross-fade
        // animation on that cell.
        disableChangeAnimations();
    }

    public void setData(List<PackersModel> models) {
        this.models = models;
        adapter.setData(models);
        // A full refresh: every visible cell is rebound and resized from the new list.
        adapter.notifyDataSetChanged();
    }

    private void disableChangeAnimations() {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }
    /**
     * Draws a border around every visible child. It uses onDrawOver, so the lines land on top of
     * the children rather than under them.
     */
    private class PackersDividerDecoration extends RecyclerView.ItemDecoration {
        private Paint paint;


        PackersDividerDecoration(int dividerColor) {
            paint = new Paint();
            paint.setColor(getContext().getResources().getColor(dividerColor));
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                float startX = view.getX();
                float endY = view.getY();
                int width = view.getWidth();
                int height = view.getHeight();
                // Each child gets four lines. The top and left lines run along its edges, while
                // the right and bottom lines are moved in by 1 px so they fall inside its bounds.
                // For example, a 100×50 child at (0,0) gets its right line at x 99 and its bottom
                // line at y 49.
                AppLogger.log("GiftWallPageView","width:" + width + ";height:" + height );
                //顶部分割线
                c.drawLine(startX, endY, startX + width, endY, paint);
                //左侧分割线
                c.drawLine(startX, endY, startX, endY + height, paint);
                //右侧分割线
                c.drawLine(startX + width - 1.0F, endY, startX + width - 1.0F, endY + height, paint);
                //底部分割线
                c.drawLine(startX, endY + height - 1.0F, startX + width, endY + height - 1.0F, paint);
            }
            super.onDrawOver(c, parent, state);
        }
    }
}
