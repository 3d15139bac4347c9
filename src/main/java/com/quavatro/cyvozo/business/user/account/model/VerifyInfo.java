package com.quavatro.cyvozo.business.user.account.model;

/** The "data" of a verify reply (OpenPlatformModel.VerifyModel); nothing reads a field of it. */
public class VerifyInfo {
}
