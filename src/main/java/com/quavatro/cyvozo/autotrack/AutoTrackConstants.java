package com.quavatro.cyvozo.autotrack;

/** Settings of the auto-track uploads shared by the whole process. */
public final class AutoTrackConstants {

    /** Where page events are uploaded; a value still holding a domain key ("App_HOST") is not used. */
    public static volatile String AUTO_TRACK_UPLOAD_URL;

    private AutoTrackConstants() {
    }
}
