// Stand-in for Sina Weibo SDK 4.x's Oauth2AccessToken: the token a Weibo sign-in returns
// (4.x names the token getter getToken; the served 11.x calls it getAccessToken).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** Expiry as epoch milliseconds. */
    public long getExpiresTime() {
        return expiresTime;
    }
}
