/*
 * Keeps one process-wide start timestamp for the pages listed in timedActivities. After register,
 * each creation of a listed activity overwrites startTime with the launching intent's "start_time"
 * long extra. When that extra is absent it uses the current SystemClock.elapsedRealtime value
 * instead. resetStartTime sets the field to that clock directly.
 */
package com.quavatro.cyvozo.mechanism.log;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.quavatro.cyvozo.base.utils.android.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomActivity;
import com.quavatro.cyvozo.common.collection.CollectionUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 记录指定页面的启动时间
 */
public class ActivityStartTimer {

    /**
     * 需要记录时间的页面列表
     */
    private static final List<Class> timedActivities = Arrays.asList(
            //音频直播间
            AudioRoomActivity.class
    );

    /**
     * Eager singleton, created when the class loads; the constructor is private, so getInstance is
     * the only way to reach it.
     */
    private static final ActivityStartTimer INSTANCE = new ActivityStartTimer();

    /**
     * Stays 0 until a timed activity is created or resetStartTime runs.
     */
    private long startTime = 0L;

    private ActivityStartTimer() {
    }

    public static ActivityStartTimer getInstance() {
        return INSTANCE;
    }

    /**
     * 注册监听所有activity声明周期
     */
    public void register(Application application) {
        // Each call adds one more callback to the application, so registering twice makes every
        // creation run the check twice.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // isInstance also matches subclasses, so a subclass of AudioRoomActivity is timed
                // too; activities not in the list leave startTime unchanged.
                if (CollectionUtils.anyMatch(timedActivities, type -> (matchesType(activity, type)))) {
                    // The fallback argument is evaluated at creation time, so without the extra
                    // the value is the moment onActivityCreated ran.
                    startTime = activity.getIntent().getLongExtra("start_time", elapsedRealtime());
                }
            }

            private Boolean matchesType(Activity activity, Class type) {
                return type.isInstance(activity);
            }
        });
    }

    /**
     * Milliseconds since boot, counting deep sleep, so it is not affected by changes to the wall
     * clock.
     */
    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public void resetStartTime() {
        startTime = elapsedRealtime();
    }
}
