package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

/**
 * The outcome of a Weibo share as the Weibo app reports it: errCode 0 success, 1 cancelled,
 * 2 failed.
 */
public class WeiboBaseResponse {
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public final int errCode;
    public final String errMsg;

    public WeiboBaseResponse(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
