/*
 * Shows a user's gifts in a five-column grid that does not scroll itself, with an empty
 * placeholder and an expand/collapse control when there are more than five gifts. loadGifts
 * creates a UserGiftLoader on its first call and asks it to load the gifts for a user id. Results
 * arrive in giftListener, which switches between the empty view and the gift layout, records the
 * count, refreshes the toggle and the list height, and replaces the adapter data. Tapping the
 * extra area flips expanded and sets the list to full height or to 95dp. initView must run before
 * any result arrives, because the listener uses the views it finds; on detach the loader is
 * released.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.user.gift.listener.UserGiftListener;
import com.quavatro.cyvozo.user.gift.loader.UserGiftLoader;
import com.quavatro.cyvozo.user.gift.model.entity.UserGiftBean;
import com.quavatro.cyvozo.user.gift.ui.adapter.UserGiftAdapter;

import java.util.ArrayList;

public class UserHomeGiftView extends CustomBaseViewLinear implements View.OnClickListener {
    /**
     * The threshold for showing the expand/collapse control; it matches the five grid spans, so
     * more than one row of gifts is needed.
     */
    private static final int INITIAL_SHOW_COUNT = 5;

    private TextView giftTipText;
    private ImageView extraIcon;
    private TextView extraText;
    private View extraLayout;

    private View noGiftView;
    private View giftLayout;
    private RecyclerView giftList;
    private UserGiftAdapter giftAdapter;
    private UserGiftLoader giftLoader;
    /**
     * Updated only by a non-empty load result; it drives both updateToggle and the early return in
     * toggleExpand.
     */
    private int giftCount = 0;

    private UserGiftListener giftListener = new UserGiftListener() {
        @Override
        public void onGiftsLoaded(ArrayList<UserGiftBean> gifts) {
            // A null or empty list, or a missing adapter, shows the empty placeholder instead of
            // the grid.
            boolean noData = CollectionUtils.isEmpty(gifts);

            if (noData || giftAdapter == null) {
                noGiftView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noGiftView, View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(giftLayout, View.GONE);
                hideExtraEntry();
            } else {
                // Every non-empty load starts expanded, so updateLayout shows the collapse label
                // and the full list height.
                expanded = true;
                noGiftView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noGiftView, View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(giftLayout, View.VISIBLE);

                giftCount = gifts.size();
                // The control is hidden first and updateToggle shows it again only for more than
                // five gifts. For example, 3 gifts leave it hidden and 8 gifts show it.
                hideExtraEntry();
                updateLayout();

                // Clearing before adding replaces the previous load's gifts instead of appending
                // to them.
                giftAdapter.clearData();
                giftAdapter.addData(gifts);
                giftAdapter.notifyDataSetChanged();
            }


        }
    };
    /**
     * True means the list uses full height (expandList); false means the 95dp height
     * (collapseList).
     */
    private boolean expanded = true;

    @Override
    protected int getLayoutId() {
        return R.layout.user_home_new_gift_view;
    }

    public UserHomeGiftView(Context context) {
        super(context);
    }

    public UserHomeGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        giftTipText = findViewById(R.id.tv_gift_tip);
        giftTipText.getPaint().setFakeBoldText(true);

        extraIcon = findViewById(R.id.iv_extra);
        extraText = findViewById(R.id.tv_extra);
        extraLayout = findViewById(R.id.ll_extra);
        extraLayout.setOnClickListener(this);

        noGiftView = findViewById(R.id.ll_no_gift);
        giftLayout = findViewById(R.id.ll_gift);

        // Both views stay hidden until the first load result picks one of them.
        giftLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(giftLayout, View.GONE);
        noGiftView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(noGiftView, View.GONE);


        giftList = findViewById(R.id.rv_user_gift);

        // Five spans per row, matching INITIAL_SHOW_COUNT and the first-row check in
        // HomeGiftDecoration.
        UserGiftLayoutManager mUserLayoutManager = new UserGiftLayoutManager(getContext(), 5);
        giftList.setLayoutManager(mUserLayoutManager);
        giftList.addItemDecoration(new HomeGiftDecoration(getContext()));
        giftAdapter = new UserGiftAdapter(getContext());
        giftList.setAdapter(giftAdapter);
        hideExtraEntry();
    }

    private void hideExtraEntry() {
        extraIcon.setVisibility(View.GONE);
        extraText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(extraText, View.GONE);
    }

    /**
     * The loader is created once and reused, so repeated calls share the same listener.
     */
    public void loadGifts(int other_uid) {
        if (giftLoader == null) {
            giftLoader = new UserGiftLoader(giftListener);
        }
        giftLoader.load(other_uid);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (giftLoader != null) {
            giftLoader.release();
        }
        // Releasing the loader first stops later loads; dropping the listener lets it be collected
        // along with this view.
        giftListener = null;
        super.onDetachedFromWindow();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.ll_extra:
                toggleExpand();
                break;
        }
    }


    private void updateLayout() {
        updateToggle();

        expandList();
    }

    private void toggleExpand() {
        // With five or fewer gifts the control is hidden, and a tap leaves the state unchanged.
        if (giftCount <= INITIAL_SHOW_COUNT) {
            return;
        }
        expanded = !expanded;
        updateToggle();

        if (expanded) {
            expandList();
        } else {
            collapseList();
        }

    }

    private void expandList() {
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        giftList.setLayoutParams(params);
    }

    private void collapseList() {
        // The height is fixed at 95dp, and the grid cannot scroll vertically, so any rows below
        // that height are cut off.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 95));
        giftList.setLayoutParams(params);
    }

    private void updateToggle() {
        // Does nothing for five or fewer gifts; callers hide the control beforehand through
        // hideExtraEntry.
        if (giftCount > INITIAL_SHOW_COUNT) {
            extraText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(extraText, View.VISIBLE);
            extraIcon.setVisibility(View.VISIBLE);

            if (expanded) {
                extraText.setText("收起");
                rotateArrow(extraIcon, true);
            } else {
                extraText.setText("展开");
                rotateArrow(extraIcon, false);
            }
        }
    }

    /** 箭头旋转动画 */
    private ObjectAnimator rotateArrow(View view, boolean isUP) {
        int start;
        int end;
        // Expanded turns the arrow from 0 to -180 degrees and collapsed turns it back. With a
        // duration of 0 the arrow jumps straight to the end angle.
        if (isUP) {
            start = 0;
            end = -180;
        } else {
            start = -180;
            end = 0;
        }

        PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat("rotation", start, end);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, rotate);
        scaleAnimator.setDuration(0).start();
        return scaleAnimator;
    }


    private class UserGiftLayoutManager extends SafeGridLayoutManager {
        public UserGiftLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling is off, so the height set by expandList or collapseList alone
            // decides how many rows are visible.
            return false;
        }
    }

    private class HomeGiftDecoration extends RecyclerView.ItemDecoration {
        private int topSpace;
        private int bottomSpace;

        HomeGiftDecoration(Context context) {
            bottomSpace = DensityUtils.dpToPx(context, 10);
            topSpace = DensityUtils.dpToPx(context, 10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (giftAdapter == null) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            // Views without an adapter position, where getChildAdapterPosition is negative, get no
            // offsets.
            if (position < 0 || position > giftAdapter.getItemCount()) {
                return;
            }
            // With five spans, positions 0 to 4 form the first row and get the full 10dp top
            // space; later rows get half of it. At density 3 that means 30 px on the first row and
            // 15 px on later rows, plus 30 px below every item.
            if (position < 5) {
                outRect.top = topSpace;
            } else {
                outRect.top = topSpace / 2;
            }
            outRect.bottom = bottomSpace;
        }
    }

}
