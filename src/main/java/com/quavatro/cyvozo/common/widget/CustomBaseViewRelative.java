/*
 * Base for RelativeLayout views built from a layout resource: each constructor calls setUp, which
 * inflates getLayoutId into the view and then runs initView, initViews and bindViews in that
 * order. A layout id of 0 skips inflation, but the three hooks still run.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that inflates its subclass's layout (getLayoutId) into itself when made, then
 * lets the subclass find its views (initView / initViews / bindViews).
 */
public abstract class CustomBaseViewRelative extends RelativeLayout {

    public CustomBaseViewRelative(Context context) {
        super(context);
        setUp();
    }

    public CustomBaseViewRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CustomBaseViewRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    /**
     * setUp runs inside this class's constructor, before a subclass's field initializers, so
     * getLayoutId and the hooks must not rely on subclass fields set there.
     */
    private void setUp() {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
        initView();
        initViews();
        bindViews();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void bindViews() {
    }

    public void refresh() {
    }
}
