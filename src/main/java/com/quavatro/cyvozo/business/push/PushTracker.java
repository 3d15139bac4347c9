/*
 * Turns each stage of a push into a TrackPush event sent through Trackers, and every public method
 * passes through send. The received stage takes its channel and pass-through text from the caller.
 * The shown and click stages read the channel from the model's push_channel. notify_click turns
 * any channel object into text.
 */
package com.quavatro.cyvozo.business.push;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.push.passthrough.PushModel;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** Reports each stage of a push (received, notification shown, clicked) to the app's tracker. */
public final class PushTracker {

    private PushTracker() {
    }

    public static void trackReceived(PushModel pushModel, String channel, String passThrough) {
        send(pushModel, "received", channel, passThrough);
    }

    public static void trackShown(PushModel pushModel) {
        send(pushModel, "shown", pushModel == null ? null : pushModel.push_channel, null);
    }

    public static void trackClick(PushModel pushModel) {
        send(pushModel, "click", pushModel == null ? null : pushModel.push_channel, null);
    }

    /** The channel is the push service that showed the notification (NotifyPushCenter's channel). */
    public static void trackNotifyClick(PushModel pushModel, Object channel) {
        // Only a non-null channel goes through String.valueOf, so a missing channel is sent as
        // null rather than the text "null".
        send(pushModel, "notify_click", channel == null ? null : String.valueOf(channel), null);
    }

    private static void send(PushModel pushModel, String stage, String channel, String passThrough) {
        // A null model sends nothing, so callers need not check first; the null tests in
        // trackShown and trackClick only avoid reading push_channel before this.
        if (pushModel == null) {
            return;
        }
        TrackPush track = new TrackPush();
        track.stage = stage;
        track.taskid = pushModel.taskid;
        track.type = pushModel.type;
        track.channel = channel;
        track.pass_through = passThrough;
        Trackers.getInstance().sendTrackData(track);
    }

    @Track(md_eid = "push_track", md_etype = LogType.Action)
    static class TrackPush implements ProguardKeep {
        public String stage;
        public String taskid;
        public String type;
        public String channel;
        public String pass_through;
    }
}
