package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * A LinearLayout that inflates its subclass's layout (getLayoutId) into itself when made, then
 * lets the subclass find its views (initView / initViews).
 */
public abstract class CustomBaseViewLinear extends LinearLayout {

    /** The context the view was made with; set before initView runs. */
    protected Context context;

    public CustomBaseViewLinear(Context context) {
        super(context);
        setUp();
    }

    public CustomBaseViewLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CustomBaseViewLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        context = getContext();
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
        initView();
        initViews();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initViews() {
    }

    public void refresh() {
    }
}
