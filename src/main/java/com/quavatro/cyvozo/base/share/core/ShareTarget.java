package com.quavatro.cyvozo.base.share.core;

/** Where a share goes: a third-party app, or a local action of the share dialog. */
public enum ShareTarget {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_MONMENT,
    SINA,
    COPY_LINK,
    SAVE_PIC,
    GENERATE_PIC
}
