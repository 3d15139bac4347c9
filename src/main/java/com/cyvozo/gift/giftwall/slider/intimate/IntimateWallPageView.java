/*
 * Shows one page of the intimate gift wall as a RecyclerView filling this FrameLayout. A Flexbox
 * layout manager wraps items into rows, and an item decoration draws a border around each cell.
 * setData replaces the adapter's list and redraws the cells. Item clicks are turned into the
 * clicked GiftModel and forwarded to the IntimateWallCallback.
 */
package com.cyvozo.gift.giftwall.slider.intimate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.intimate.adapter.IntimateWallAdapter;
import com.cyvozo.gift.giftwall.slider.intimate.callback.IntimateWallCallback;
import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.List;

public class IntimateWallPageView  extends FrameLayout {
    private RecyclerView recyclerView;

    private IntimateWallAdapter adapter;
    private IntimateWallCallback listener;
    private GiftWallLayoutConfig config;
    private Context context;

    /**
     * This constructor creates neither the RecyclerView nor the adapter, so setData cannot be used
     * on a page built this way.
     */
    public IntimateWallPageView(Context context) {
        super(context);
    }

    public IntimateWallPageView(Context context, GiftWallLayoutConfig config, IntimateWallCallback listener) {
        super(context);
        this.context = context;
        this.config = config;
        this.listener = listener;

        // setupAdapter configures the RecyclerView, so the RecyclerView has to be created first.
        setupRecyclerView();
        setupAdapter();
    }



    /**
     * The whole list is replaced and every cell is rebound; no per-item change is computed.
     */
    public void setData(List<GiftModel> data) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {

        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView);
        disableItemAnimations();
    }

    private void setupAdapter() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);

        // These Flexbox constants are wrap (1), row direction (0) and flex-start justification
        // (0), so cells fill rows from the left and wrap to a new line.
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setJustifyContent(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        // config.paddingBottom holds the colour resource id set through the builder's
        // setDividerColor, not a padding.
        recyclerView.addItemDecoration(new BorderItemDecoration(config.paddingBottom));
        adapter = new IntimateWallAdapter(context, config);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClick(new OnItemClickListener() {

            @Override
            public void onItemClick(View v, BaseRecyclerHolder holder, int pos) {
                // Clicks do nothing without a listener or data. The position indexes straight into
                // the adapter's list.
                if (listener != null && !CollectionUtils.isEmpty(adapter.getData())) {
                    GiftModel giftModel = (GiftModel) adapter.getData().get(pos);

                    listener.onGiftClicked(giftModel);

                }
            }
        });
    }

    /**
     * Draws four one-pixel lines around every visible child. Because this happens in onDraw, the
     * lines are painted beneath the item views.
     */
    private class BorderItemDecoration extends RecyclerView.ItemDecoration {
        private Paint paint = new Paint();

        /**
         * The argument is a colour resource id, which is resolved here into the paint colour.
         */
        BorderItemDecoration(int color) {
            paint.setColor(getContext().getResources().getColor(color));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                final View view = parent.getChildAt(i);
                final float left = view.getX();
                final float top = view.getY();
                final int width = view.getWidth();
                final int height = view.getHeight();
                c.drawLine(left, top, left + width, top, paint);
                c.drawLine(left, top, left, top + height, paint);
                // The right and bottom lines are offset by 1 px to stay inside the view. For a
                // cell at x = 0 with width 100, the right line is drawn at x = 99.
                c.drawLine(left + width - 1, top, left + width - 1, top + height, paint);
                c.drawLine(left, top + height - 1, left + width, top + height - 1, paint);
            }
        }
    }

    /**
     * Turning off change animations stops notifyDataSetChanged from cross-fading cells whenever
     * their selection is refreshed.
     */
    private void disableItemAnimations(){
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }
}
