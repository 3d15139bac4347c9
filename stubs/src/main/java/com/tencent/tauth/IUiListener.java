// Stand-in for Tencent QQ Connect's IUiListener (older SDK, without onWarning): the result of a QQ
// sign-in or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
