package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

/**
 * The Weibo profile sent along when a Weibo account is bound: profile url, nick and avatar url.
 */
public class SinaUserInfo {
    public String url;
    public String nick;
    public String img;
}
