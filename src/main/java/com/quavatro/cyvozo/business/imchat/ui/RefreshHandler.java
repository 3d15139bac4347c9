package com.quavatro.cyvozo.business.imchat.ui;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh handler of the greeting list: a pull starts when the list is at its top; while
 * refreshing, the header stays open at the height the provider gives.
 */
public abstract class RefreshHandler implements PtrHandler {

    public interface SizeProvider {
        int getHeight();
    }

    private final PtrFrameLayout frame;
    private final SizeProvider provider;

    public RefreshHandler(PtrFrameLayout frame, SizeProvider provider) {
        this.frame = frame;
        this.provider = provider;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (provider != null) {
            this.frame.setOffsetToKeepHeaderWhileLoading(provider.getHeight());
        }
        onPullRefresh(frame);
    }

    public abstract void onPullRefresh(PtrFrameLayout frame);
}
