package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

/**
 * Weibo single sign-on of the app's web dialog. The dialog only declares a field of this type.
 */
public class SsoHandler {
}
