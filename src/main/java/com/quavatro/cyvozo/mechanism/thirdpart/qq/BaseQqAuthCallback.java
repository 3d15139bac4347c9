package com.quavatro.cyvozo.mechanism.thirdpart.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * A QQ sign-in listener that hands its subclass the authorisation answer (access_token, expires_in,
 * openid) as JSON; an error or an answer that is no JSON object comes as null. A cancel is left to
 * the screen's activity result.
 */
public abstract class BaseQqAuthCallback implements IUiListener {

    protected abstract void onAuthResult(JSONObject json);

    @Override
    public void onComplete(Object response) {
        onAuthResult(response instanceof JSONObject ? (JSONObject) response : null);
    }

    @Override
    public void onError(UiError error) {
        onAuthResult(null);
    }

    @Override
    public void onCancel() {
    }
}
