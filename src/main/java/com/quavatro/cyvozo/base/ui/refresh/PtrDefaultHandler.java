package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The pull-to-refresh handler of a page's refresh layout: refreshes when the content is at its top
 * (the library's rule); subclasses start the load in onRefreshBegin.
 */
public abstract class PtrDefaultHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {

    protected final Context context;
    protected final PtrFrameLayout frame;

    public PtrDefaultHandler(Context context, PtrFrameLayout frame) {
        this.context = context;
        this.frame = frame;
    }
}
