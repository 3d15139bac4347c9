/*
 * Prepares an Activity for swipe-back by clearing its window backgrounds and inflating a
 * SwipeBackLayout, then hands that activity to the layout in attachToActivity. setupSwipeBack must
 * run first: attachToActivity uses the layout without a null check, and findViewById and
 * getSwipeBackLayout return null until setup has run.
 */
package com.quavatro.cyvozo.common.widget.swipelayout.helper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackUtils;

public class SwipeBackHelper {
    private Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity cxt){
        this.activity = cxt;
    }

    public void setupSwipeBack(){
        // A transparent window background lets whatever lies beneath show through as the layout
        // slides, and the decor view's own background is cleared for the same reason.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);

        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
        swipeBackLayout.setSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollPercentChange(float scrollPercent) {}

            @Override
            public void onEdgeScroll(int edgeFlag, float scrollPercent) {}

            @Override
            public void onScrollStateChange(int state) {
                // Runs on every scroll state change, not only when a drag starts; the other three
                // callbacks do nothing.
                SwipeBackUtils.convertActivityToTranslucent(activity);
            }

            @Override
            public void onScrollOverThreshold() {}
        });
    }

    public void attachToActivity(){
        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewById(int resId){
        if(swipeBackLayout != null){
            return swipeBackLayout.findViewById(resId);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout(){
        return swipeBackLayout;
    }

}
