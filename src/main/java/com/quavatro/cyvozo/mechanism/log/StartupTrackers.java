/*
 * Sends install and startup track events through Trackers and mirrors each one to
 * AnalyticsReporter. Startup events carry the start type and the login type from
 * LoginDialogActivity as text, and the channel variant adds the channel as well.
 */
package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.analytics.AnalyticsReporter;
import com.quavatro.cyvozo.business.login.ui.dialog.LoginDialogActivity;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicInstall;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicStartup;
import com.quavatro.cyvozo.tracker.Trackers;

public class StartupTrackers {

    public static void sendInstallTrack() {

        // Install is reported to AnalyticsReporter before its track event is sent, while startup
        // events below are tracked first and reported afterwards.
        AnalyticsReporter.reportInstall();

        TrackBasicInstall install = new TrackBasicInstall();
        Trackers.getInstance().sendTrackData(install);
    }

    public static void sendStartupTrack(int type) {
        TrackBasicStartup startup = new TrackBasicStartup();
        startup.start_type = String.valueOf(type);
        startup.group = String.valueOf(LoginDialogActivity.getLoginType());
        Trackers.getInstance().sendTrackData(startup);

        AnalyticsReporter.reportStartup();
    }

    /**
     * 启动打点，附带channel参数
     */
    public static void sendStartupTrackWithChannel(int type, String channel) {
        TrackBasicStartup startup = new TrackBasicStartup();
        startup.start_type = String.valueOf(type);
        // String.valueOf turns a null channel into the text "null" instead of leaving the field
        // unset.
        startup.channel = String.valueOf(channel);
        startup.group = String.valueOf(LoginDialogActivity.getLoginType());
        Trackers.getInstance().sendTrackData(startup);

        AnalyticsReporter.reportStartup();
    }
}
