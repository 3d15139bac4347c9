/*
 * Answers minor-status questions for other code. isMinor combines the server-provided "minor_open"
 * switch with an under-18 age check, and isVerifyForced reads the "minor_verify_force" flag.
 * getDefaultBirthday builds a date string twenty years back from today. One lazily created
 * instance is reached through getInstance.
 */
package com.quavatro.cyvozo.user.safety;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MinorManager {
    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first loaded, which is the first call
     * here, and class loading runs that only once.
     */
    public static MinorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MinorManager INSTANCE;

        static {
            INSTANCE = new MinorManager();
        }
    }

    private MinorManager() {
    }

    /**
     * 是否未成年人
     *
     * @param age 传入的年龄值
     */
    public boolean isMinor(int age) {
        // When the switch is off this returns false for any age. When it is on, age 17 gives true
        // and age 18 gives false.
        return isMinorOpen() && age < 18;
    }

    /**
     * 是否开启未成年人相关字段
     */
    public boolean isMinorOpen() {
        return ServiceInfoManager.getInstance().getBoolean("minor_open");
    }

    /**
     * 是否强制弹窗实名认证
     */
    public boolean isVerifyForced() {
        return ServiceInfoManager.getInstance().getBoolean("minor_verify_force");
    }

    /**
     * 获取默认生日
     */
    public String getDefaultBirthday() {
        // 默认生日：二十年前的今天
        Calendar cal = Calendar.getInstance();
        if (cal != null) {
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);
            // The month is 0-based and is passed back unchanged. Calendar is lenient by default,
            // so starting from Feb 29 in a year whose target year is not a leap year rolls the
            // date to Mar 1.
            cal.set(year - 20, month, day);
            // A new formatter is built on each call, so no formatter state is shared between
            // callers.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(cal.getTime());
        } else {
            // Fallback returns the localized birthday hint text instead of a date.
            return ResourceUtils.getString(R.string.phone_login_setting_birth_hint);
        }
    }
}
