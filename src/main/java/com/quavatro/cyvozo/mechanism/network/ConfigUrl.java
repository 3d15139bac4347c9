/*
 * Names server-configured endpoints. Each constant's key equals its own name. getUrl() looks that
 * key up in ServiceInfoManager on every call, so the address reflects the manager's current
 * configuration.
 */
package com.quavatro.cyvozo.mechanism.network;

import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

public enum ConfigUrl {
    /*
    * 图片裁剪的URL
    * */
    IMAGE_SCALE("IMAGE_SCALE"),
    /*
        * 图片上传
        * */
    IMAGE_UPLOAD("IMAGE_UPLOAD"),
    /**
     * 图片服务地址
     */
    IMAGE("IMAGE"),
    /**
     * 常见问题
     */
    CONVERSION_QA("CONVERSION_QA"),
    BZ_MEDIAURL("BZ_MEDIAURL"),
    /**
     * 意见反馈
     */
    FEEDBACK_REPORT("FEEDBACK_REPORT"),
    /**
     * 上传语音
     */
    VOICE_UPLOAD("VOICE_UPLOAD"),
    /**
     * 网络检测　日志
     */
    LOG_NETWORK_CHECK("LOG_NETWORK_CHECK"),
    VOICE_DOWNLOAD("VOICE_DOWNLOAD");

    private String key;

    ConfigUrl(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Nothing is cached here; each call queries ServiceInfoManager again.
     */
    public String getUrl() {
        String key = getKey();
        return ServiceInfoManager.getInstance().getUrl(key);
    }
}
