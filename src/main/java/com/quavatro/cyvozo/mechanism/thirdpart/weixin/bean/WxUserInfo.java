package com.quavatro.cyvozo.mechanism.thirdpart.weixin.bean;

import java.io.Serializable;

/** The WeChat account's profile, kept by WXAccount once WeChat has answered. */
public class WxUserInfo implements Serializable {
}
