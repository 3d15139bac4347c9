package com.quavatro.cyvozo.business.login.model;

/** What a third-party sign-in sends: the platform ("weixin", "qq"), its code, the secret, the visitor id. */
public class LoginParams {
    private final String platform;
    private final String code;
    private final String secret;
    private final int visitorId;

    public LoginParams(String platform, String code, String secret, int visitorId) {
        this.platform = platform;
        this.code = code;
        this.secret = secret;
        this.visitorId = visitorId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCode() {
        return code;
    }

    public String getSecret() {
        return secret;
    }

    public int getVisitorId() {
        return visitorId;
    }
}
