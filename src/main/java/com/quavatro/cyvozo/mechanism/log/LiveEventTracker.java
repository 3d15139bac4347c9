/*
 * Turns JSON event strings from the player and push layers into track events, and also builds the
 * live-view, quit, link-speed and collection events. handleLiveEvent dispatches on the lower-cased
 * "keyname". "multimediasendbitrate" parses a nested JSON string into a push-status model,
 * "playerlog" sends one track event per array entry, and "playeropeninfo" is posted on the default
 * EventBus instead of being tracked. Every live-view builder stores its timestamp in
 * LiveViewTimestampHolder, and sendLiveViewQuit reads that shared value back, so a quit event
 * carries the timestamp of the latest view event.
 */
package com.quavatro.cyvozo.mechanism.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.business.audio.event.FavoriteEvent;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.log.model.LivePublishStatusModel;
import com.quavatro.cyvozo.mechanism.log.model.PlayerLogModel;
import com.quavatro.cyvozo.mechanism.log.model.PlayerOpenInfoModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkCjrSpeed;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveCollectionClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStreamPlayerLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStreamPush;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveViewQuit;
import com.quavatro.cyvozo.tracker.Trackers;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 统一处理播放器底层上报的数据埋点
 */
public class LiveEventTracker {

    private LiveEventTracker() {
    }

    /**
     * The jsonObject text must be a JSON object. Gson's parse throws on malformed text and
     * getAsJsonObject throws when the root is not an object, and neither exception is caught here.
     * The enter and action arguments are copied only into player-log events.
     */
    public static void handleLiveEvent(String jsonObject, String enter, String action) {
        JsonParser parser = new JsonParser();
        JsonObject json = parser.parse(jsonObject).getAsJsonObject();

        // Events without a "keyname" member are ignored, as are events whose keyname is empty.
        if (json != null && json.has("keyname")) {
            String keyname = json.get("keyname").getAsString();
            if (TextUtils.isEmpty(keyname)) {
                return;
            }
            // Lower-casing lets mixed-case names such as "PlayerLog" match the lower-case
            // constants below.
            keyname = keyname.toLowerCase();

            Gson gson = new Gson();
            // "value" holds a JSON object encoded as a string, so it is parsed a second time
            // before being mapped to LivePublishStatusModel. An empty value sends nothing.
            if ("multimediasendbitrate".equals(keyname) && json.has("value")) {
                String value = json.get("value").getAsString();

                if (!TextUtils.isEmpty(value)) {
                    LivePublishStatusModel model = gson.fromJson(parser.parse(value).getAsJsonObject(),
                            LivePublishStatusModel.class);
                    sendStreamPush(model);
                }
            } else if ("playerlog".equals(keyname)) {
                // The array is read from the member "PlayerLog" in exactly that case, even though
                // keyname itself was compared lower-cased. A missing or empty array sends nothing.
                if(json.has("PlayerLog")){
                    JsonArray logArray = json.get("PlayerLog").getAsJsonArray();
                    if(logArray!=null && !(logArray.size()<1)){
                        Gson gson1 = new Gson();
                        ArrayList<PlayerLogModel> models = null;

                        // The TypeToken keeps the element type, so Gson builds PlayerLogModel
                        // entries rather than generic maps.
                        models = gson1.fromJson(logArray, new TypeToken<ArrayList<PlayerLogModel>>() {}.getType());
                        sendPlayerLogs(models, enter, action);
                    }
                }

            } else if ("playeropeninfo".equals(keyname)) {
                // Maps the whole event object, keyname included, and leaves its handling to
                // EventBus subscribers of PlayerOpenInfoModel.
                PlayerOpenInfoModel model = gson.fromJson(json, PlayerOpenInfoModel.class);
                EventBus.getDefault().post(model);
            }

        }

    }

    /**
     * Copies the push-status model into a TrackLiveStreamPush, turning numeric fields into text
     * and stamping the wall-clock milliseconds at send time. pk_fighting is always "0".
     */
    private static void sendStreamPush(LivePublishStatusModel model) {
        TrackLiveStreamPush data = new TrackLiveStreamPush();
        data.live_id = String.valueOf(model.getStreamid());
        data.timestamp = String.valueOf(System.currentTimeMillis());
        data.bitrate = String.valueOf(model.getBitrate());//比特率
        data.encoder = String.valueOf(model.getEncoder());//编码器
        data.connect = String.valueOf(model.getConnect());//连接
        data.stream_type = model.getStream_type();
        data.server_ip = model.getServer_ip();//服务器ip
        data.domain = model.getDomain();//域名
        data.resolution = model.getResolution();//分辨率
        data.fps = model.getFps();
        data.delaytime = model.getDelaytime();
        data.capturefps = model.getCapturefps();//采集帧率
        data.expos_value = String.valueOf(model.getExposure_value());//曝光数值
        data.expos_point = model.getExposure_point();//曝光点
        data.custom = model.getCustom();//自定义字段
        data.pk_fighting = "0";
        Trackers.getInstance().sendTrackData(data);
    }

    /**
     * A null or empty list sends nothing, and null entries are skipped, so n non-null entries
     * produce n separate track events.
     */
    private static void sendPlayerLogs(ArrayList<PlayerLogModel> models, String enter, String action) {

        if (models == null || models.size() < 1) {
            return;
        }
        PlayerLogModel model;
        //每一条log单独上报
        for (int i = 0; i < models.size(); i++) {
            model = models.get(i);
            if (model == null) {
                continue;
            }
            TrackLiveStreamPlayerLog log = new TrackLiveStreamPlayerLog();
            // live_uid comes from RoomManager's current creator at send time, not from the log
            // entry, and stays unset when there is no creator.
            if (RoomManager.ins().creator != null) {
                log.live_uid = String.valueOf(RoomManager.ins().creator.id);
            }
            log.live_id = model.getId();
            log.live_type = "0";//直播类型
            log.bitrate = String.valueOf(model.getBitrate());//比特率
            log.buf_d = String.valueOf(model.getBuf_d());//Buf_d缓冲时长
            log.buf_t = String.valueOf(model.getBuf_t());//Buf_t缓冲次数
            log.connect = String.valueOf(model.getConn());//连接
            // String.valueOf turns a null domain into the text "null", whereas server and
            // stream_type are assigned as they are.
            log.domain = String.valueOf(model.getDomain());//域名
            log.height = String.valueOf(model.getHeight());//高度
            log.width = String.valueOf(model.getWidth());//宽度

            // cip is always sent empty, and live_type above is always "0" for player logs.
            log.cip = "";
            log.optimize = String.valueOf(model.isOptimize());
            log.server = model.getServer();
            log.start_time = String.valueOf(model.getStart()); //开始时间
            log.end_time = String.valueOf(model.getFinish()); //结束时间
            log.status = String.valueOf(model.getStatus());
            log.pz_buff = String.valueOf(model.getPz_buff());
            log.pz_diff = String.valueOf(model.getPz_diff());
            log.stream_type = model.getStream_type();
            log.enter = enter;
            log.action = action;
            log.player_buff = String.valueOf(model.getPlayer_buff());

            log.custom = model.getCustom();//自定义字段
            Trackers.getInstance().sendTrackData(log);
        }

    }

    /**
     * The timestamp comes from the most recent buildLiveView call, which ties this quit event to
     * that view. card_token is set only when CardTokenManager holds a non-empty token.
     */
    public static void sendLiveViewQuit(String live_id, int uid, long room_during_ms, String extra, final String token) {
        TrackLiveViewQuit data = new TrackLiveViewQuit();
        data.live_id = live_id;
        data.live_uid = String.valueOf(uid);
        data.duration_s = String.valueOf(room_during_ms);
        data.token = token;
        data.timestamp = LiveViewTimestampHolder.getInstance().getTimestamp();
        if(!TextUtils.isEmpty(com.quavatro.cyvozo.business.room.model.manager.CardTokenManager.getInstance().cardToken)){
            data.card_token = com.quavatro.cyvozo.business.room.model.manager.CardTokenManager.getInstance().cardToken;
        }

        Trackers.getInstance().sendTrackData(data);
    }

    /**
     * Both times are sent as the caller gives them, with no conversion, and type is fixed to "ua".
     */
    public static void sendLinkSpeed(String live_id, int uid, long stime, long etime) {
        TrackLinkCjrSpeed data = new TrackLinkCjrSpeed();
        data.end_time = String.valueOf(etime);
        data.live_id = live_id;
        data.live_uid = String.valueOf(uid);
        data.start_time = String.valueOf(stime);
        data.type = "ua";
        Trackers.getInstance().sendTrackData(data);
    }

    public static void sendLiveViewWithOwner(String live_id, int uid, String enter, String room_type, String action, String show_id,
                                             String owner_id) {
        TrackLiveView data = buildLiveView(live_id, uid, enter, room_type, action, show_id);

        // An empty or null owner_id leaves the field unset rather than sending an empty value.
        if (!TextUtils.isEmpty(owner_id)) {
            data.owner_id = owner_id;
        }

        Trackers.getInstance().sendTrackData(data);
    }

    public static void sendLiveViewWithTag(String live_id, int uid, String enter, String room_type, String action, String show_id,
                                             String tagid, String tag_name) {
        TrackLiveView data = buildLiveView(live_id, uid, enter, room_type, action, show_id);
        data.tagid = tagid;
        data.tag_name = tag_name;
        Trackers.getInstance().sendTrackData(data);
    }

    /**
     * Passing "" as the owner means owner_id is never set for plain view events.
     */
    public static void sendLiveView(String live_id, int uid, String enter, String room_type, String action, String show_id) {
        sendLiveViewWithOwner(live_id, uid, enter, room_type, action, show_id, "");
    }

    /**
     * Builds the same base view event, then sets every extra field directly, null values included.
     */
    public static void sendLiveViewDetail(String live_id, int uid, String enter, String room_type, String action, String show_id, String pos,
                                          String start,
                                          String end, String stime, String etime, String room_title, String tagid, String tag_name) {
        TrackLiveView data = buildLiveView(live_id, uid, enter, room_type, action, show_id);
        data.pos = pos;
        data.start = start;
        data.end = end;
        data.stime = stime;
        data.etime = etime;
        data.room_title = room_title;
        data.tagid = tagid;
        data.tag_name = tag_name;
        Trackers.getInstance().sendTrackData(data);
    }

    /**
     * Maps room_type to live_type: "public" gives "plive", "game" gives "game", "friendlive" gives
     * "mlive" and "audiolive" gives "radio". Any other value, null included, gives "live". It also
     * stores the new timestamp in LiveViewTimestampHolder, so each view event replaces the value
     * that the next quit event reports.
     */
    private static TrackLiveView buildLiveView(String live_id, int uid, String enter, String room_type, String action, String show_id) {
        AppLogger.log("enter from TrackLiveView: " + enter);
        // Switching on a null String throws NullPointerException, so null is replaced by "", which
        // falls through to the default "live".
        if (room_type == null) {
            room_type = "";
        }
        String live_type = "live";
        switch (room_type) {
            case "public":
                live_type = "plive";
                break;
            case "game":
                live_type = "game";
                break;
            case "friendlive":
                live_type = "mlive";
                break;
            case "audiolive":
                live_type = "radio";
                break;
        }

        TrackLiveView data = new TrackLiveView();
        String timestamp = "" + System.currentTimeMillis();
        // The holder is written before any field is set, so even a view event its caller never
        // sends still updates the shared timestamp.
        LiveViewTimestampHolder.getInstance().setTimestamp(timestamp);
        data.live_id = live_id;
        data.live_uid = "" + uid;
        data.enter = enter;
        data.live_type = "" + live_type;
        data.timestamp = timestamp;
        data.action = action;
        data.show_id = show_id;
        return data;
    }

    /**
     * state is "1" when collecting and "2" otherwise; from must not be null because its value
     * field is read.
     */
    public static void sendCollectionClick(boolean isCollect, FavoriteEvent.From from, String live_id) {
        TrackLiveCollectionClick data = new TrackLiveCollectionClick();
        data.enter = from.value;
        data.state = isCollect ? "1" : "2";
        data.live_id = live_id;
        Trackers.getInstance().sendTrackData(data);
    }

}
