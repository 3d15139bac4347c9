package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The pull-to-refresh handler of the app's lists: a pull starts a refresh only while the list in
 * target is at its top; the refresh itself is the subclass's onRefreshBegin (or onRefresh).
 */
public abstract class PullRefreshHandler extends PtrDefaultHandler {

    protected final Context context;
    protected final View target;

    public PullRefreshHandler(Context context, View target) {
        this.context = context;
        this.target = target;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content != null ? content : target, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }

    /** The refresh, for subclasses that do not override onRefreshBegin. */
    public void onRefresh(PtrFrameLayout frame) {
    }
}
