package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A FrameLayout that reads its subclass's attributes (initAttrs), inflates the subclass's layout
 * (getLayoutId) into itself, then lets the subclass find its views (initView).
 */
public abstract class CustomBaseViewFrameLayout extends FrameLayout {

    public CustomBaseViewFrameLayout(Context context) {
        this(context, null);
    }

    public CustomBaseViewFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBaseViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        initView();
    }

    protected abstract int getLayoutId();

    protected void initAttrs(Context context, AttributeSet attrs) {
    }

    protected void initView() {
    }
}
