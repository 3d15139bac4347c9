package com.quavatro.cyvozo.business.imchat.ui;

import com.quavatro.cyvozo.base.ui.refresh.PullRefreshHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh handler of the conversation list: a pull starts when the list is at its top (as
 * {@link PullRefreshHandler}); while refreshing, the header stays open at the height the provider
 * gives (the title bar, plus the no-network notice when it shows).
 */
public abstract class ChatPtrHandler extends PullRefreshHandler {

    public interface HeaderHeightProvider {
        int getHeaderHeight();
    }

    private final PtrFrameLayout frame;
    private final HeaderHeightProvider provider;

    public ChatPtrHandler(PtrFrameLayout frame, HeaderHeightProvider provider) {
        super(frame.getContext(), null);
        this.frame = frame;
        this.provider = provider;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (provider != null) {
            this.frame.setOffsetToKeepHeaderWhileLoading(provider.getHeaderHeight());
        }
        onRefresh(frame);
    }

    @Override
    public abstract void onRefresh(PtrFrameLayout frame);
}
