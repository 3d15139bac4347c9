package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh container (Ultra-PTR's PtrClassicFrameLayout: its classic header shows the pull,
 * and a pull needs a header to start). The pull can be switched off; the
 * refresh can be started from code (startRefresh) and ended under any of the names the screens
 * use (finishRefresh, stopRefresh, completeRefresh, onRefreshComplete), all of which close the
 * header as refreshComplete does.
 */
public class InkePullToRefresh extends PtrClassicFrameLayout {

    private boolean pullRefreshEnable = true;

    public InkePullToRefresh(Context context) {
        super(context);
    }

    public InkePullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InkePullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** While false, pulling down does not start a refresh. */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        setEnabled(enable);
    }


    @Override
    public void setPtrHandler(final PtrHandler handler) {
        super.setPtrHandler(handler == null ? null : new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, android.view.View content, android.view.View header) {
                return pullRefreshEnable && handler.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                handler.onRefreshBegin(frame);
            }
        });
    }

    /** Shows the header and starts a refresh, as a pull would. */
    public void startRefresh() {
        autoRefresh(true);
    }

    public void finishRefresh() {
        refreshComplete();
    }

    /** Ends the refresh after the given delay in milliseconds. */
    public void finishRefresh(int delayMillis) {
        if (delayMillis <= 0) {
            refreshComplete();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshComplete();
                }
            }, delayMillis);
        }
    }

    public void stopRefresh() {
        refreshComplete();
    }

    public void completeRefresh() {
        refreshComplete();
    }

    public void onRefreshComplete() {
        refreshComplete();
    }
}
