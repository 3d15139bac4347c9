package com.quavatro.cyvozo.report;

import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** Reports a user's click as an analytics event, with the user's id. */
public class ClickHelper {

    public static void reportClick() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", String.valueOf(UserManager.getInstance().getUid()));
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), "click", params);
    }
}
