// Stand-in for JiGuang JVerification's VerifyListener: the answer to loginAuth (a login token, or an error).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
