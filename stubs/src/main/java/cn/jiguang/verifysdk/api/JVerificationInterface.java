// Stand-in for JiGuang JVerification (one-key login through the mobile operator's network, a sign-in
// service). There is no operator gateway here: init answers that the service is unavailable, the
// network never allows one-key login, and loginAuth answers a failure, so the app falls back to its
// phone-code login against its own server.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JVerificationInterface {
    // The SDK's codes for "init failed" and "one-key login failed".
    private static final int CODE_INIT_FAILED = 8004;
    private static final int CODE_LOGIN_FAILED = 6001;
    private static final String UNAVAILABLE = "one-key login is not available";

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean enable) {
    }

    public static void init(Context context, final RequestCallback<String> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(CODE_INIT_FAILED, UNAVAILABLE));
        }
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(CODE_LOGIN_FAILED, UNAVAILABLE, ""));
        }
    }

    /** No auth page is ever shown, so there is none to close. */
    public static void dismissLoginAuthActivity() {
    }
}
