package com.quavatro.cyvozo.mechanism.event;

/** Posted on EventBus when a share goes to WeChat (true) or elsewhere (false). */
public class ShareToWxEvent {
    public final boolean shareToWx;

    public ShareToWxEvent(boolean shareToWx) {
        this.shareToWx = shareToWx;
    }
}
