/*
 * Sends analytics events through MobclickAgent for install, startup, login, room, gift, chat,
 * share and charge actions. Each public report method follows the same steps. It takes a fresh map
 * from buildBaseParams and adds its own keys. It then stores a JSON copy of the whole map under
 * "data", drops "datetime" from the top level and sends the map under a fixed event name. The uid,
 * app version and IMEI are read once and then kept in static fields shared by every report. The
 * timestamp is recomputed for each event.
 */
package com.quavatro.cyvozo.analytics;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.base.utils.time.TimeUtils;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.http.DeviceInfoManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsReporter {

    /**
     * An empty string means the value has not been read yet. The getters below fill these fields
     * on demand, so every event after the first reuses them.
     */
    private static String cachedUid = "";
    private static String cachedAppVersion = "";
    private static String cachedImei = "";

    public static void reportInstall() {
        Map<String, Object> params = buildBaseParams();
        // The JSON is taken while "datetime" is still in the map and before it is removed, so the
        // timestamp reaches the event only inside the "data" string. Every report method repeats
        // this order of steps.
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "basic_install", params);
    }

    public static void reportStartup() {
        Map<String, Object> params = buildBaseParams();
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "basic_startup", params);
    }

    /**
     * An errCode of exactly 0 counts as success. Any other value, negative ones included, is
     * reported as a failure together with its message.
     */
    public static void reportLogin(String platform, int firstLogin, int errCode, String errMsg) {
        if (errCode == 0) {
            // 登录成功
            reportLoginSuccess(platform, firstLogin);
        } else {
            // 登录失败
            reportLoginFailure(platform, errCode, errMsg);
        }
    }

    private static void reportLoginSuccess(String platform, int firstLogin) {
        Map<String, Object> params = buildBaseParams();
        params.put("platform", platform);
        // Appending "" sends the flag as text, so 1 becomes "1".
        params.put("first_login", firstLogin + "");
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "login_success", params);
    }

    private static void reportLoginFailure(String platform, int errCode, String errMsg) {
        Map<String, Object> params = buildBaseParams();
        params.put("platform", platform);
        // Code and message are joined with an underscore: 3 and "x" become "3_x". A null message
        // becomes "3_null" through string concatenation.
        params.put("err", errCode + "_" + errMsg);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "login_failure", params);
    }

    public static void reportEnterRoomSuccess(String rid, String from) {
        Map<String, Object> params = buildBaseParams();
        params.put("rid", rid);
        params.put("from", from);
        // Only this room event also writes its source to the app log, before the payload is built.
        AppLogger.log("enter from umeng: " + from);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "enter_room_success", params);
    }

    public static void reportFirstCreate(String rid, String from) {
        Map<String, Object> params = buildBaseParams();
        params.put("rid", rid);
        params.put("from", from);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "first_create_room", params);
    }

    public static void reportCreateRoomSuccess(String rid, String from) {
        Map<String, Object> params = buildBaseParams();
        params.put("rid", rid);
        params.put("from", from);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "create_room_success", params);
    }

    public static void reportLeaveRoomFromBack(String rid) {
        Map<String, Object> params = buildBaseParams();
        params.put("rid", rid);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "leave_room_from_back", params);
    }

    public static void reportSendGiftSuccess(JSONObject gift) {
        // A null gift ends the method before any event is sent.
        if (gift == null) return;
        Map<String, Object> params = buildBaseParams();
        // optInt returns 0 when the gift JSON has no numeric "id", so such gifts are reported as
        // "0".
        int id = gift.optInt("id");
        params.put("giftid", id + "");
        // The room id comes from the current club state, not from the caller, so it reflects
        // whatever room ClubManager holds at send time.
        params.put("rid", ClubManager.getInstance().getRoomId());
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "send_gift_success", params);
    }

    public static void reportSendGiftFailure(JSONObject gift, String errCode, String errMsg) {
        // As with success, a null gift sends nothing, even though an error was passed in.
        if (gift == null) return;
        Map<String, Object> params = buildBaseParams();
        int id = gift.optInt("id");
        params.put("giftid", id + "");
        params.put("rid", ClubManager.getInstance().getRoomId());
        params.put("err", errCode + "_" + errMsg);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "send_gift_failure", params);
    }

    public static void reportShareToHall(String rid, String result, String errMsg) {
        Map<String, Object> params = buildBaseParams();
        params.put("rid", rid);
        params.put("result", result);
        // The "err" key is added only when a message exists, so successful shares carry just rid
        // and result.
        if (!TextUtils.isEmpty(errMsg)) {
            params.put("err", errMsg);
        }
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "share_to_hall", params);
    }

    public static void reportApplyMic(String rid) {
        Map<String, Object> params = buildBaseParams();
        params.put("rid", rid);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "apply_mic", params);
    }

    public static void reportRoomChat(String rid) {
        Map<String, Object> params = buildBaseParams();
        params.put("rid", rid);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "room_chat", params);
    }

    public static void reportPrivateChat(String userId) {
        Map<String, Object> params = buildBaseParams();
        // The target user goes under "to", not "uid", so it does not clash with the sender's uid
        // from the base params.
        params.put("to", userId);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "private_chat", params);
    }

    public static void reportShare(String platform, String rid) {
        Map<String, Object> params = buildBaseParams();
        params.put("platform", platform);
        params.put("rid", rid);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "share", params);
    }

    public static void reportChargeSuccess(String productId, String platform) {
        Map<String, Object> params = buildBaseParams();
        params.put("platform", platform);
        // The product id is stored under "app_product_id" next to the payment platform. The
        // failure variant adds "err" in the same "code_message" form used by the login and gift
        // failures.
        params.put("app_product_id", productId);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "charge_success", params);
    }

    public static void reportChargeFailure(String productId, String platform,
                                           String errCode, String errMsg) {
        Map<String, Object> params = buildBaseParams();
        params.put("platform", platform);
        params.put("app_product_id", productId);
        params.put("err", errCode + "_" + errMsg);
        params.put("data", JsonUtils.toJson(params));
        params.remove("datetime");
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "charge_failure", params);
    }

    /**
     * A new HashMap is made on every call, so no report sees keys added by another one. It carries
     * "uid", "cv", "imei" and "datetime".
     */
    private static Map<String, Object> buildBaseParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("cv", getAppVersion());
        params.put("imei", getImei());
        params.put("datetime", getCurrentTime());
        return params;
    }

    private static String getCurrentTime() {
        // The pattern gives local wall-clock time to the second, year first, as 4-2-2 digits
        // followed by hours, minutes and seconds.
        return TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    private static String getUid() {
        // Once a real uid has been cached, later logins or logouts do not change the value sent,
        // because this early return skips UserManager.
        if (!TextUtils.isEmpty(cachedUid)) {
            return cachedUid;
        }

        // Concatenation turns the id into text.
        String uid = UserManager.getInstance().getUid() + "";
        if ("0".equals(uid)) {
            // "0" is returned without being cached, so the uid is read again on the next call.
            return "0";
        }
        // Only a non-"0" uid reaches this assignment, so the cache holds the first real uid seen.
        cachedUid = uid;
        return cachedUid;
    }

    private static String getAppVersion() {
        if (!TextUtils.isEmpty(cachedAppVersion)) {
            return cachedAppVersion;
        }

        // The value is cast to String straight from the common params map under the key "cv".
        cachedAppVersion = (String) DeviceInfoManager.getInstance().getCommonParams().get("cv");
        // When the lookup is empty, "0" is sent, but the field keeps the empty or null value. The
        // next call therefore queries DeviceInfoManager again instead of reusing "0".
        if (TextUtils.isEmpty(cachedAppVersion)) {
            return "0";
        }
        return cachedAppVersion;
    }

    private static String getImei() {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        // The IMEI follows the same lookup and "0" fallback as the app version, and a missing
        // value is fetched again on the next event.
        cachedImei = (String) DeviceInfoManager.getInstance().getCommonParams().get("imei");
        if (TextUtils.isEmpty(cachedImei)) {
            return "0";
        }
        return cachedImei;
    }
}
