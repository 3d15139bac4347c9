package com.quavatro.cyvozo.common.plugin.model;

/** The first-charge reward: the head frame and the verify mark that the first charge gives. */
public class FirstChargeModel extends BaseModel {
    public HeadFrameInfo head_frame;
    public VerifyInfo verify;

    public static class HeadFrameInfo implements java.io.Serializable {
        public String url;
        public String avatar_name;
        /** Seconds the frame is kept. */
        public long can_have_days;
    }

    public static class VerifyInfo implements java.io.Serializable {
        public String verifyed_url;
        public String verify_reason;
        /** Seconds the mark is kept. */
        public long duration;
    }
}
