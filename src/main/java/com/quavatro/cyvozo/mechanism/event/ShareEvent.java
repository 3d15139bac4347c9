package com.quavatro.cyvozo.mechanism.event;

import com.quavatro.cyvozo.webkit.share.action.ShareParams;

/** Posted on EventBus by a web page: what to share, and whether to open the share dialog now. */
public class ShareEvent {
    private final ShareParams shareParams;
    private final boolean share;

    public ShareEvent(ShareParams shareParams, boolean share) {
        this.shareParams = shareParams;
        this.share = share;
    }

    public ShareParams getShareParams() {
        return shareParams;
    }

    public boolean shouldShare() {
        return share;
    }
}
