// Stand-in for JiGuang JVerification's AuthPageEventListener: events of the operator's auth page.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int code, String msg);
}
