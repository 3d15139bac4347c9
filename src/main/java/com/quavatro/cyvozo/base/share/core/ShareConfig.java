package com.quavatro.cyvozo.base.share.core;

import com.quavatro.cyvozo.base.utils.guava.Supplier;

/**
 * What ShareClient needs from the app, given once before the first share: the QQ and WeChat app
 * ids and the loader that brings a share's image into a local file. A share to an app whose id
 * is missing ends with -238.
 */
public final class ShareConfig {

    public static volatile Supplier<String> qqAppId;
    public static volatile Supplier<String> wechatAppId;
    public static volatile Supplier<ShareImageLoader> imageLoader;

    private ShareConfig() {
    }
}
