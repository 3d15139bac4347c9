/*
 * A tab title whose text colour follows scrolling. onEnter blends normal toward selected by
 * enterPercent, and onLeave blends selected back toward normal. onSelected and onDeselected are
 * empty, so the colour changes only through the scroll callbacks.
 */
package com.quavatro.cyvozo.business.main.topbar.simpleview;

import android.content.Context;

import com.quavatro.cyvozo.business.main.topbar.common.ColorEvaluator;

/**
 * Description:
 * 会根据字体颜色渐变而变化
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ColorEvaluator.evaluate(enterPercent, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(ColorEvaluator.evaluate(leavePercent, selectedColor, normalColor));
    }

    /**
     * A negative value is clamped to 0. Padding is applied only to the left and right, and top and
     * bottom are set to 0.
     */
    public void setPadding(int padding) {
        padding = Math.max(0, padding);
        setPadding(padding, 0, padding, 0);
    }
}
