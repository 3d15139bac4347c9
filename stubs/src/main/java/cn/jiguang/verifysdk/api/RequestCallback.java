// Stand-in for JiGuang JVerification's RequestCallback: the answer to init.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T msg);
}
