package com.quavatro.cyvozo.common.widget.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.common.widget.ViewParam;

import java.lang.reflect.InvocationTargetException;

/**
 * A screen that shows one page (a CyvoZoBaseView) in its container and closes when swiped to
 * the right from the left edge (see {@link SwipeBackActivity}).
 * <p>
 * onCreate sets the container layout, then calls the subclass hooks in this order: initStatusBar,
 * initView, initData, initContentView, setupContent, initPage, setupContentView,
 * createContentView. Each subclass fills the one it overrides, usually with showView (or its
 * other names showPage and showPageView).
 */
public class OnePageSwipebackActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_page_swipeback);
        initStatusBar();
        initView();
        initData();
        initContentView();
        setupContent();
        initPage();
        setupContentView();
        createContentView();
    }

    protected void initStatusBar() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initContentView() {
    }

    protected void setupContent() {
    }

    protected void initPage() {
    }

    protected void setupContentView() {
    }

    protected void createContentView() {
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * Makes the page (the view class needs a constructor taking a Context), hands it the
     * parameters, lets it build itself and puts it in the container in place of the page before.
     */
    protected void showView(Class<?> viewClass, ViewParam param) {
        if (viewClass == null) {
            return;
        }
        CyvoZoBaseView view = createPage(viewClass);
        currentView = view;
        view.setViewParam(param);
        view.onViewCreated();
        ViewGroup container = getContainer();
        container.removeAllViews();
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentView != null) {
            currentView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** The frame that holds the page. */
    protected ViewGroup getContainer() {
        return (ViewGroup) findViewById(R.id.container);
    }

    protected void showPage(Class<?> viewClass, ViewParam param) {
        showView(viewClass, param);
    }

    protected void showPageView(Class<?> viewClass, ViewParam param) {
        showView(viewClass, param);
    }

    private CyvoZoBaseView createPage(Class<?> viewClass) {
        try {
            return (CyvoZoBaseView) viewClass.getConstructor(Context.class).newInstance(this);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Cannot create page " + viewClass.getName(), cause);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Not a page: " + viewClass.getName(), e);
        }
    }
}
