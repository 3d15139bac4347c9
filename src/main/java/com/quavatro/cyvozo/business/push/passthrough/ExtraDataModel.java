/*
 * Gson model for a push's extra business data; it maps the JSON keys biz_type and biz_content onto
 * bizType and bizContent.
 */
package com.quavatro.cyvozo.business.push.passthrough;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class ExtraDataModel implements ProguardKeep {
    @SerializedName("biz_content")
    public BizOrderContent bizContent;
    @SerializedName("biz_type")
    public String bizType;

    public static class BizOrderContent implements ProguardKeep {
        public long actual_end;
        public long actual_start;
        public long auto_cancel;
        public long auto_close;
        public String boss_nick;
        public int boss_play_start_time;
        public String boss_portrait;
        public int boss_uid;
        public String cancel;
        public int charge;
        public long create_at;
        public int income;
        public int orderType;
        public String order_id;
        public long order_start;
        public int pay;
        public String play_nick;
        public String play_portrait;
        public long play_start_now;
        public int play_uid;
        public int round;
        public int show_again_duration;
        public int skill_class;
        public String skill_name;
        public String skill_unit_name;
        public int status;
    }
}
