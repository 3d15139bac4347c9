package com.quavatro.cyvozo.common.widget.base;

import android.os.Bundle;

import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;
import com.quavatro.cyvozo.common.widget.swipelayout.helper.SwipeBackHelper;

/**
 * A screen that closes when its content is dragged to the right from the left edge. Subclasses
 * tune the gesture through getSwipeBackLayout().
 */
public class SwipeBackActivity extends CyvoZoBaseActivity {

    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.setupSwipeBack();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.attachToActivity();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }
}
