/*
 * Static helpers that fill generated track models and hand each one to
 * Trackers.getInstance().sendTrackData. The models cover follow actions, an app-grab status and
 * presses on recommendation cards. The older sendFollowAction rewrites obj_type and pos through an
 * ordered if-chain that reads source, obj_type, pos and sub_type. sendFollowActionNew sends the
 * caller's values unchanged, adding an optional token.
 */
package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.secure.SecureReporter;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicAppGrab;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowUserAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardPress;
import com.quavatro.cyvozo.tracker.Trackers;

@Deprecated
public final class LegacyTrackers implements ProguardKeep {
    public static final int ROOM_MAX_POSITION = 100;

    private LegacyTrackers() {
    }

    /**
     * @param uid      用户ID
     * @param source   位置来源
     * @param action   动作
     * @param obj_id   对象ID
     * @param obj_type 对象类型
     * @param role     角色
     * @param pos      位置
     */
    public static void sendFollowAction(int uid, String source, String action,
                                        String obj_id, String obj_type, String role, String pos) {
        // An empty sub_type means that an obj_type of "1" maps to "live" in the overload below.
        sendFollowAction(uid, source, action, obj_id, obj_type, role, pos, "");
    }

    public static void sendFollowAction(int uid, String source, String action, String obj_id, String obj_type, String role, String pos, final String sub_type) {
        TrackFollowUserAction data = new TrackFollowUserAction();
        data.action = action;
        data.follow_uid = String.valueOf(uid);
        data.obj_id = obj_id;
        data.role = role;
        data.obj_type = obj_type;
        data.pos = pos;
        // The chain is ordered and stops at the first match, so checks on source take priority
        // over obj_type. For example, source "srh_rec" with obj_type "1" gives pos "list" and
        // obj_type "srh", never "live".
        if ("srh_wh".equalsIgnoreCase(source)) {
            data.pos = "wh";
            data.obj_type = "srh";//搜索关注
        } else if ("result_otheruc".equalsIgnoreCase(source)) {
            data.pos = "result_otheruc";
            data.obj_type = "srh";//搜索关注
        } else if ("srh_rec".equalsIgnoreCase(source)) {
            data.pos = "list";
            data.obj_type = "srh";//搜索关注
        }
        else if ("mess".equalsIgnoreCase(source) || "mess_list".equalsIgnoreCase(source)) {
            data.obj_type = "mess";
        } else if ("1".equalsIgnoreCase(obj_type)) {
            if (StringUtils.isEmpty(sub_type)) {
                data.obj_type = "live";
            } else if (sub_type.equals("friendlive")) {
                data.obj_type = "mlive";
            } else if (sub_type.equals("normal_live")) {
                data.obj_type = "live";
            } else {
                data.obj_type = sub_type;
            }
        } else if ("2".equalsIgnoreCase(obj_type)) {
            data.obj_type = "record";
        } else if ("feed".equalsIgnoreCase(obj_type)) {
            data.obj_type = "feed";
        } else if ("4".equalsIgnoreCase(pos)) {
            data.obj_type = "game_guide";
        } else if ("friendlive".equals(sub_type)) {
            data.obj_type = "mlive";
        } else if ("otheruc".equalsIgnoreCase(source)) {
            data.obj_type = "otheruc";
        } else if ("user_relationship".equalsIgnoreCase(source)) {
            data.pos = "uc_fans_tab";
        }


        Trackers.getInstance().sendTrackData(data);
    }

    public static void sendFollowActionNew(int uid, String action, String obj_id, String obj_type, String role,
                                           String pos) {
        // A null token leaves the model's token field at its default.
        sendFollowActionNew(uid, action, obj_id, obj_type, role, pos, null);
    }

    public static void sendFollowActionNew(int uid, String action, String obj_id, String obj_type, String role,
                                           String pos, String token) {
        TrackFollowUserAction data = new TrackFollowUserAction();
        data.action = action;
        data.follow_uid = String.valueOf(uid);
        data.obj_type = obj_type;
        data.obj_id = obj_id;
        data.role = role;
        data.pos = pos;
        if (token != null) {
            data.token = token;
        }
        Trackers.getInstance().sendTrackData(data);
    }

    public static void sendPackagesCommonLog(String status, String content) {
        // The content is passed to SecureReporter together with a fixed key string. Only status
        // reaches the track event, and its list field is always sent empty.
        SecureReporter.report(content, "b7cdf545fed0135e59755ff2287815a0ff4113fd7b54910654dedf8aa159fa9a");
        TrackBasicAppGrab data = new TrackBasicAppGrab();
        data.status = status;
        data.list = "";
        Trackers.getInstance().sendTrackData(data);
    }

    public static void sendRecCardPressLog(String tab_key, String pos) {
        TrackRecCardPress data = new TrackRecCardPress();
        // Reads the saved area and gender choices. When nothing is stored, the defaults "0" and 0
        // are sent, and gender becomes text through string concatenation.
        data.city = PreferenceStore.getInstance().getString("CHOICE_AREA_ZIP", "0");
        data.gender = PreferenceStore.getInstance().getInt("CHOICE_SEX_ZIP", 0) + "";
        data.tab_key = tab_key;
        data.pos = pos;
        Trackers.getInstance().sendTrackData(data);
    }


    public static void sendPushSwitchLog(boolean enabled) {

    }

}
