package com.quavatro.cyvozo.autotrack;

/** The auto-track settings: the app's keys, the ids every event carries and where events go. */
public class AutoTrackConfig {
    public String appid;
    public String appToken;
    public String userToken;
    public String biz;
    public String uid;
    public String cv;
    public String lc;
    public String cc;
    public String devi;
    public String smid;
    public String configUrl;
    public String uploadUrl;
    public boolean debuggable;
}
