package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.tracker.Trackers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Events of the sign-in screen: shown, a sign-in way chosen, a platform's authorisation result, and
 * the sign-in result (result 0 success, -1 failure, with the server's code and message).
 */
public final class LoginTracker {

    private LoginTracker() {
    }

    public static void trackPageShow(String tag, String source) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tag", tag);
        data.put("source", source);
        send("login_page_show", data);
    }

    public static void trackLoginClick(String platform) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("platform", platform);
        send("login_click", data);
    }

    public static void trackAuthResult(String platform, int result, String reason, String source) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("platform", platform);
        data.put("result", result);
        data.put("reason", reason);
        data.put("source", source);
        send("login_auth_result", data);
    }

    public static void trackLoginResult(String platform, int result, int code, String msg, String source) {
        send("login_result", resultData(platform, result, code, msg, source));
    }

    /** As trackLoginResult, with result the first-login flag and the login type in use. */
    public static void trackLoginResultWithType(String platform, int firstLogin, int code, String msg, String source,
                                                String loginType) {
        Map<String, Object> data = resultData(platform, firstLogin, code, msg, source);
        data.put("login_type", loginType);
        send("login_result", data);
    }

    /** The result of asking for an SMS code: code "0" when sent, else the failure code and message. */
    public static void trackCaptchaRequest(String code, String msg) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        send("login_captcha_request", data);
    }

    private static Map<String, Object> resultData(String platform, int result, int code, String msg, String source) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("platform", platform);
        data.put("result", result);
        data.put("code", code);
        data.put("msg", msg);
        data.put("source", source);
        return data;
    }

    private static void send(String eventId, Map<String, Object> data) {
        Trackers.getInstance().sendTrackData(data, eventId, "action");
    }
}
