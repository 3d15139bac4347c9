package com.quavatro.cyvozo.mechanism.tabsdk;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;

/**
 * A page of a tab pager. The pager creates it, gives it its parent tab, initializes it (now, or
 * when first shown if {@link #lazyInit}), loads its data (now, or when first shown if
 * {@link #lazyLoad}) and tells it when it is shown or hidden.
 */
public class BaseTabView extends CyvoZoBaseView {

    /** Set once {@link #init()} has run. */
    public boolean initialized;
    /** Initialize only when the page is first shown. */
    public boolean lazyInit;
    /** Load data only when the page is first shown. */
    public boolean lazyLoad;

    protected BaseTabView parentView;
    private boolean dataLoaded;
    private final List<BaseTabView> childTabs = new ArrayList<>();

    public BaseTabView(Context context) {
        super(context);
    }

    public BaseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentView(BaseTabView parentView) {
        this.parentView = parentView;
    }

    /** Builds the page once (its {@code onViewCreated} hook); later calls do nothing. */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        onViewCreated();
    }

    /** By default builds the page's views through {@link #initViews()}. */
    @Override
    public void initView() {
        initViews();
    }

    /** Builds the page's views. */
    public void initViews() {
    }

    /**
     * Makes {@code view} follow the show and hide of the parent tab (of this page when it has no
     * parent).
     */
    public void registerTabView(BaseTabView view) {
        BaseTabView target = parentView != null ? parentView : this;
        if (view != null && view != target && !target.childTabs.contains(view)) {
            target.childTabs.add(view);
        }
    }

    /** Called when a cached page is used again with a new ViewParam. */
    public void prepare() {
    }

    /** Loads the page's data; by default refreshes it. */
    public void loadData() {
        dataLoaded = true;
        refresh();
    }

    /** The page became the selected one: initialized and loaded first if still lazy. */
    public void show() {
        init();
        if (!dataLoaded) {
            loadData();
        }
        onBecomeVisible();
        onPageShow();
        for (BaseTabView child : childTabs) {
            child.onPageShow();
        }
    }

    /** Another page was selected. */
    public void hide() {
        onPageHide();
        for (BaseTabView child : childTabs) {
            child.onPageHide();
        }
    }

    /** The page is about to be shown. */
    public void onBecomeVisible() {
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    /** Reloads the page's list (e.g. its tab was tapped again); by default refreshes the page. */
    public void refreshList() {
        refresh();
    }
}
