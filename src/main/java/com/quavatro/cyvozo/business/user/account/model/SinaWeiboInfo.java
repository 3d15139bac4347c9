package com.quavatro.cyvozo.business.user.account.model;

/** The "content" of a Weibo bind reply (OpenPlatformModel.SinaWeiboInfoModel); nothing reads a field of it. */
public class SinaWeiboInfo {
}
