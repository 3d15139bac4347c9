package com.quavatro.cyvozo.base.share.core.config.sina;

/** The app's registration with Weibo: the app key that the Weibo app checks. */
public class SinaConfig {

    private final String appKey;

    public SinaConfig(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
