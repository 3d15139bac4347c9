/*
 * Caps a ScrollView's height at maxHeight, which is read from a layout attribute or set in code,
 * whenever its parent only gives an upper bound.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.quavatro.cyvozo.R;

public class MaxHeightScrollView extends ScrollView {
	private int maxHeight = -1;
    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // Reads index 0 of the styleable; -1 when the attribute is absent, meaning no cap.
        maxHeight = (int) a.getDimension(0, -1);
        a.recycle();
    }

    public void setMaxHeight(int maxHeight){
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Only AT_MOST specs are narrowed. Example: with maxHeight 300 and a parent offering up to
        // 500, the spec becomes at most 300; EXACTLY and UNSPECIFIED specs pass through unchanged.
        if(maxHeight != -1 && heightMode == View.MeasureSpec.AT_MOST){
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.min(maxHeight ,heightSize) , heightMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
