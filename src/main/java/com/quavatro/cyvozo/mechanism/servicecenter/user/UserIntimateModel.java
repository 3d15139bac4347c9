package com.quavatro.cyvozo.mechanism.servicecenter.user;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The server's answer for the intimacy between two users. */
public class UserIntimateModel extends BaseModel {
    public IntimateValue data;

    /** The intimacy level's text, the points reached and the points of the full bar. */
    public static class IntimateValue implements java.io.Serializable {
        public String text;
        public int exp;
        public int percent;
    }
}
