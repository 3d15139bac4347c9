// Stand-in for Sina Weibo SDK 4.x's AuthInfo (app key, redirect url and scope of a Weibo sign-in).
// The code only declares a field of this type.
package com.sina.weibo.sdk.auth;

public class AuthInfo {
}
