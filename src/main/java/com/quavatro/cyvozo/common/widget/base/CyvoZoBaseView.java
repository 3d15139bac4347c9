package com.quavatro.cyvozo.common.widget.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.common.widget.InkeLoadingView;
import com.quavatro.cyvozo.common.widget.ViewParam;

/**
 * A page view: a FrameLayout that holds one layout (setContentView), gets its ViewParam from the
 * screen that shows it, and follows that screen's life cycle through the hooks below, which do
 * nothing unless a page overrides them. onViewCreated runs onCreate then initView; onResume and
 * onPause run onViewResume and onViewPause.
 */
public class CyvoZoBaseView extends FrameLayout {

    protected ViewParam viewParam;
    /** Set by initLoadingView; pages show it, hide it or turn it into an error notice. */
    protected InkeLoadingView loadingView;

    /** True until the page's first onResume has run; pages clear it there. */
    protected boolean isFirstResume = true;

    public CyvoZoBaseView(Context context) {
        super(context);
    }

    public CyvoZoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CyvoZoBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewParam getViewParam() {
        return viewParam;
    }

    public void setViewParam(ViewParam viewParam) {
        this.viewParam = viewParam;
    }

    /** Inflates the layout into this view, replacing what it held before. */
    public View setContentView(int layoutId) {
        removeAllViews();
        return LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    /** Puts a loading indicator over the given container, hidden until showLoading. */
    public void initLoadingView(ViewGroup container) {
        if (container == null) {
            return;
        }
        if (loadingView != null && loadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        InkeLoadingView progress = new InkeLoadingView(getContext());
        progress.setVisibility(View.GONE);
        container.addView(progress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = progress;
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void onViewCreated() {
        onCreate();
        initView();
        onInit();
    }

    public void initView() {
    }

    public void onInit() {
    }

    public void init() {
    }

    public void setupViews() {
    }

    /** Loads the page's data again (e.g. on pull-to-refresh). */
    public void refreshData() {
    }

    /** A result of an activity the hosting activity started, handed to the page. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
        onViewResume();
    }

    public void onViewResume() {
    }

    public void onPause() {
        onViewPause();
    }

    public void onViewPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** The hosting screen was resumed (CyvoZoBaseActivity calls this for its current view). */
    public void onActivityResume() {
        onResume();
    }

    /** The hosting screen was paused. */
    public void onActivityPause() {
        onPause();
    }

    /** The hosting screen is going away. */
    public void onActivityDestroy() {
        onDestroy();
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onRefresh() {
    }

    public void refresh() {
    }

    /** The hosting screen lets the page go: it drops what it holds (requests, listeners). */
    public void release() {
    }

    /** The page became the selected one of its pager: it is shown and loads its data again. */
    public void onSelected() {
        onShow();
        onRefresh();
    }

    /** Lays a loading view over the container and returns the controller that switches it. */
    protected com.quavatro.cyvozo.mechanism.StatusViewController createStatusController(ViewGroup container) {
        initLoadingView(container);
        return new com.quavatro.cyvozo.mechanism.StatusViewController(container != null ? loadingView : null);
    }
}
