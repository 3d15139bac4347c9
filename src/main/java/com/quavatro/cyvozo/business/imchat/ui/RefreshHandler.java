package com.quavatro.cyvozo.business.imchat.ui;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh handler of the greeting list: the conversation list's {@link ChatPtrHandler} under the
 * names the greeting list uses (the header height from a {@link SizeProvider}, the refresh in onPullRefresh).
 */
public abstract class RefreshHandler extends ChatPtrHandler {

    public interface SizeProvider {
        int getHeight();
    }

    public RefreshHandler(PtrFrameLayout frame, SizeProvider provider) {
        super(frame, provider == null ? null : provider::getHeight);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        onPullRefresh(frame);
    }

    public abstract void onPullRefresh(PtrFrameLayout frame);
}
