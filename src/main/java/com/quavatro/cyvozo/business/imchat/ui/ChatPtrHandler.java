package com.quavatro.cyvozo.business.imchat.ui;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh handler of the conversation list: a pull starts when the list is at its top; while
 * refreshing, the header stays open at the height the provider gives (the title bar, plus the
 * no-network notice when it shows).
 */
public abstract class ChatPtrHandler implements PtrHandler {

    public interface HeaderHeightProvider {
        int getHeaderHeight();
    }

    private final PtrFrameLayout frame;
    private final HeaderHeightProvider provider;

    public ChatPtrHandler(PtrFrameLayout frame, HeaderHeightProvider provider) {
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
            this.frame.setOffsetToKeepHeaderWhileLoading(provider.getHeaderHeight());
        }
        onRefresh(frame);
    }

    public abstract void onRefresh(PtrFrameLayout frame);
}
