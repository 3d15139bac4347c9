package com.quavatro.cyvozo.statistics;

import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how payments end to the analytics service: "pay_success" with the page's stats tag and
 * the channel, "pay_failure" with the error code and reason as well.
 */
public final class PayStatistics {
    private PayStatistics() {
    }

    public static void onPaySuccess(String tag, String channel) {
        Map<String, Object> params = new HashMap<>();
        params.put("tag", tag);
        params.put("channel", channel);
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "pay_success", params);
    }

    public static void onPayFailed(String tag, String channel, String code, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("tag", tag);
        params.put("channel", channel);
        params.put("code", code);
        params.put("reason", reason);
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "pay_failure", params);
    }
}
