/*
 * Radio group that spreads a fixed number of children across the screen width. It reads the count,
 * item width and total side margin from XML attributes once in the constructor. From these it
 * derives a gap between items and a left edge margin, and applies them to each child as it is
 * added.
 */
package com.quavatro.cyvozo.base.ui.RadioGroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;

public class HorizontalAverageRadioGroup extends RadioGroup {
    private int itemCount;// 一共需要多少个填充控件
    private float itemWidth;// 自定义属性，表示每个填充控件的宽度
    private int itemSpacing;
    private int edgeMargin;

    private float lrMargin;

    /**
     * Built this way, every field stays zero, so added children get zero margins.
     */
    public HorizontalAverageRadioGroup(Context context) {
        super(context);
    }

    public HorizontalAverageRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.HorizontalAverageRadioGroup);
        itemCount = styledAttributes.getInteger(R.styleable.HorizontalAverageRadioGroup_itemCount, 0);
        lrMargin = styledAttributes.getFloat(R.styleable.HorizontalAverageRadioGroup_lrMargin, 0);
        itemWidth = styledAttributes.getFloat(R.styleable.HorizontalAverageRadioGroup_itemWidth, 0);

        styledAttributes.recycle();

        float availableWidth = (float) DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, lrMargin);
        // Example: a 1080px screen with a 30dp margin at density 3 gives 990px available. Five
        // 60dp items take 900px, so the gap is (990 - 900) / 4 = 22px, with the remainder lost to
        // the int cast.
        itemSpacing = (int) ((availableWidth - (float) DensityUtils.dip2px(context, itemWidth) * itemCount) / (itemCount - 1));
        // Half of the total side margin goes before the first child only.
        edgeMargin = DensityUtils.dip2px(context, lrMargin) / 2;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // The params must be this group's LayoutParams, or the cast throws.
        LayoutParams lp = (LayoutParams) params;
        // Every child except the one added as item number itemCount gets the gap on its right, so
        // no gap follows the last item. Margins set in XML are overwritten.
        if (getChildCount() != itemCount - 1) {
            lp.rightMargin = itemSpacing;
        }
        if (getChildCount() == 0) {
            lp.leftMargin = edgeMargin;
        }
        super.addView(child, index, lp);
    }
}
