/*
 * Serves as a SmartRefreshLayout pull-down header: it slides an inflated child view in by changing
 * its top margin and plays a frame animation. onPulling and onReleasing compute the margin from
 * the drag percent, onStateChanged loads the animation lazily and starts it on PullDownToRefresh,
 * and onFinish stops it and restores a still image. The loadingAnimation field links those
 * callbacks, and it stays null until the first pull.
 */
package com.quavatro.cyvozo.common.widget.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavatro.cyvozo.common.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class InkeSmartRefreshHeader extends FrameLayout implements RefreshHeader {
    private View headerView;
    private ImageView headerImage;
    /**
     * Holds the child's params most recently fetched in onPulling or onReleasing; onInitialized
     * works through a local variable instead.
     */
    private FrameLayout.LayoutParams layoutParams;
    private AnimationDrawable loadingAnimation;

    public InkeSmartRefreshHeader(Context context) {
        super(context);
        initView(null);
    }

    public InkeSmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public InkeSmartRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    void initView(AttributeSet attrs) {
        // With no parent passed to inflate, the layout root's own layout attributes are ignored;
        // addView then gives the child full width and wrapped height.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.inke_refresh_header_view, null);
        headerImage = headerView.findViewById(R.id.header_image);
        addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View getView() {
        return this;//真实的视图就是自己
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return null;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        //将头部视图上移自身高度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.topMargin = -height;
    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
        //主体部分拉出
        layoutParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        // Margin is -height × (1 − percent): with height 200, percent 0.25 gives -150 and 1 gives
        // 0, and an over-pull of 1.5 gives +100, which pushes the view below its resting place.
        layoutParams.topMargin = (int) (-height * (1 - percent));
        // The params must be set again so the view requests a new layout with the changed margin.
        headerView.setLayoutParams(layoutParams);

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {
        layoutParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        // Uses the same formula as onPulling, so the header moves back along with the retracting
        // spinner.
        layoutParams.topMargin = (int) (-height * (1 - percent));
        headerView.setLayoutParams(layoutParams);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        //刷新完成，停止动画
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        // Puts back a still image in place of the animation, so the next pull starts from a static
        // header.
        headerImage.setImageResource(R.drawable.beta_inke_loading_1);
        // In SmartRefreshLayout this return value is the delay before the header closes, and 0
        // asks for none.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        //监测状态回调
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                if (loadingAnimation == null) {
                    // The drawable is loaded only once and cast, so pull_refresh has to be an
                    // animation-list.
                    loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.pull_refresh);
                }
                // AnimationDrawable.start does nothing while the animation is running, so stopping
                // it first makes every new PullDownToRefresh start again from the first frame.
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                headerImage.setImageDrawable(loadingAnimation);
                loadingAnimation.start();
                break;
            case Refreshing:
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Reports that horizontal drag is not supported; the empty callbacks below leave release,
        // horizontal drag and start-animator events with no effect.
        return false;
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {

    }
}
