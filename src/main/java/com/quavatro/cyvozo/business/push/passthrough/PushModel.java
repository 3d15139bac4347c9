/*
 * Gson and Serializable model of a pass-through push. It holds the push's type, command, link,
 * alert text, live-room info, extra business data and the rand delay range. Gson builds it through
 * the no-argument constructor, which sets most strings to "" and both lists to empty. Those fields
 * therefore read as empty, not null, when the JSON omits them, while title, subtitle, taskid and
 * image_url stay null. PushMessageDispatcher overwrites push_channel with the channel code and
 * replaces title.
 */
package com.quavatro.cyvozo.business.push.passthrough;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.room.sdkstream.entry.SDKStreamResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushModel implements ProguardKeep, Serializable {
    /**
     * String values for push types and results; none of them is read inside this class.
     */
    public static final String PUSH_AUTO_LINK_RESULT = "auto_link_result";
    public static final String PUSH_TYPE_ALERT_POPUP = "toast_confirm";
    public static final String PUSH_TYPE_ALERT_TOAST = "toast_alert";
    public static final String PUSH_TYPE_DIAGNOSIS = "diagnosis";
    public static final String PUSH_TYPE_FEED_NOTIFY = "feed_notify";
    public static final String PUSH_TYPE_LINK = "link";
    public static final String PUSH_TYPE_LINKNEW = "link_new";
    public static final String PUSH_TYPE_MESSAGE = "msg";
    public static final String PUSH_TYPE_POP = "popup";
    public static final String PUSH_TYPE_SDK = "sdk";
    public static final String PUSH_TYPE_SERVICE = "service";
    public static final String PUSH_TYPE_TASK = "task";
    public static final String PUSH_TYPE_USER = "user";
    public static final String PUSH_TYPE_VIDEO = "video";
    /**
     * Fixed serialization id, so the PUSH_MODEL extra that PushTransActivity reads back matches
     * this class without relying on a computed id.
     */
    private static final long serialVersionUID = -8268152195856307222L;
    public String abs;
    public Alert alert;
    public String busi_type;
    public String client_config;
    public String cmd;
    public ExtraDataModel extra_info;
    public String image_url;
    public List<SDKStreamResult> info;
    public String link;
    public LiveInfo live_info;
    @Deprecated
    private String logid;
    @Deprecated
    private String msgid;
    @Deprecated
    private boolean needack;
    public String push_channel;
    /**
     * PushCommandScheduler reads the first and last entries as ints giving the random delay range
     * in seconds, so it needs at least one entry.
     */
    public ArrayList<String> rand;
    public int sender;
    public int status;
    public String subtitle;
    public int sys;
    /**
     * Key that PushMessageDispatcher uses to drop repeated pushes.
     */
    public String taskid;
    public int timestamp;
    public String title;
    public String type;
    public String user;

    @Deprecated
    private String badge;

    public static class LiveInfo implements ProguardKeep {
        public int agree;
        public String friend_rand_id;
        public int gender;
        public int id;
        public String liveid;
        public String nick;
        public String portrait;
    }

    public static class Alert implements ProguardKeep, Serializable {
        public String body;
        public String image;
        public String title;
    }

    public PushModel() {
        this.client_config = "";
        this.cmd = "";
        this.type = "";
        this.abs = "";
        this.link = "";
        this.badge = "";
        this.user = "";
        this.msgid = "";
        this.logid = "";
        this.rand = new ArrayList();
        this.info = new ArrayList();
        this.busi_type = "";
    }

    @Override
    public String toString() {
        // Leaves out alert, live_info, extra_info, push_channel, sender and status.
        return "PushModel{client_config='" + this.client_config + '\'' + ", cmd='" + this.cmd + '\'' + ", type='" + this.type + '\'' + ", abs='" + this.abs + '\'' + ", link='" + this.link + '\'' + ", sys=" + this.sys + ", user='" + this.user + '\'' + ", timestamp=" + this.timestamp + ", taskid='" + this.taskid + '\'' + ", title='" + this.title + '\'' + ", subtitle='" + this.subtitle + '\'' + ", image_url='" + this.image_url + '\'' + ", rand=" + this.rand + ", info=" + this.info + ", busi_type=" + this.busi_type + '}';
    }
}
