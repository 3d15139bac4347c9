/*
 * Each public method fills one request class below and posts it through HttpWorkerWrapper,
 * expecting a BaseModel answer. Most requests take the room id from ClubManager at the moment of
 * the call; kickUser and lockRoom take it from the caller, and a web page's gift may bring its
 * own. The only shared state is comboSeq, guarded by the class lock: sendGift(GiftSendInfo, int)
 * draws numbers from it, continueGiftEnd drops one combo, and reset or clear empty it. Only gift
 * sends from the app and lockRoom pass a callback; every other request is posted with none, so its
 * caller learns nothing of the answer.
 */
package com.quavatro.cyvozo.business.room.api;

import android.app.Activity;

import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendInfo;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendRequest;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.event.BalanceChangeEvent;
import com.google.gson.Gson;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.event.AudioRoomPwdEvent;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The room's own requests: chat, gifts and combos, mic-side moderation (forbid chat, kick), the
 * room lock, and the enter and share reports. Each goes to the server through the app's HTTP layer
 * in the current room ({@link ClubManager}); results the room must see come back as events.
 * Gifts of one combo are numbered (seq) here, from 1, until the combo ends or the room is left.
 */
public final class RoomGiftApi {

    /**
     * One shared Gson turns nested objects (privilege, rcv_info) into JSON strings, each carried
     * as a single string field of a request.
     */
    private static final Gson GSON = new Gson();
    /** Next seq of each combo code still running. */
    private static final Map<String, Integer> comboSeq = new HashMap<>();

    /**
     * Only static members, so no instance is ever made.
     */
    private RoomGiftApi() {
    }

    /**
     * Read anew on every call, so a request goes to whatever room ClubManager holds when it is
     * sent, not when the screen was opened.
     */
    private static String liveId() {
        return ClubManager.getInstance().getLiveId();
    }

    /**
     * Posts with a null callback; the tag only names the request to the DefaultSubscriber that the
     * post is subscribed with.
     */
    private static void fire(ParamEntity param, String tag) {
        HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), null, (byte) 0)
                .subscribe(new DefaultSubscriber<>(tag));
    }

    /** The session ended: nothing of the running combos is kept. */
    public static synchronized void reset() {
        // Clears under the class lock, so a sendGift that is numbering a combo at that moment
        // finishes first.
        comboSeq.clear();
    }

    /** The room was left: its combos end with it. */
    public static synchronized void clear() {
        comboSeq.clear();
    }

    /**
     * Synchronized on the class, the same lock as reset, clear and continueGiftEnd. Example: the
     * first send of combo "abc" returns 1 and stores 2, the next returns 2 and stores 3. A null
     * combo code is kept under "", so all sends without a code share one counter.
     */
    private static synchronized int nextSeq(String comboCode) {
        String key = comboCode == null ? "" : comboCode;
        Integer seq = comboSeq.get(key);
        int value = seq == null ? 1 : seq;
        comboSeq.put(key, value + 1);
        return value;
    }

    public static void sendMessage(String content, int toUserId, PrivilegeModel privilege) {
        ChatParam param = new ChatParam();
        param.liveid = liveId();
        param.content = content;
        param.to = toUserId;
        // No privilege is sent as an empty string rather than as a JSON null.
        param.privilege = privilege == null ? "" : GSON.toJson(privilege);
        fire(param, "RoomGiftApi.sendMessage");
    }

    public static void sendGift(GiftSendInfo info) {
        // Same as passing sendDelete 0.
        sendGift(info, 0);
    }

    /** sendDelete 1 takes the gift out of the user's bag as it is sent. */
    public static void sendGift(GiftSendInfo info, int sendDelete) {
        if (info == null) {
            return;
        }
        SendGiftParam param = new SendGiftParam();
        param.liveid = liveId();
        param.gift_id = info.giftId;
        param.number = info.number;
        param.repeat = info.repeat;
        // The number is taken before the request is posted, so a send that later fails still uses
        // up its seq.
        param.seq = nextSeq(info.comboCode);
        param.gt = info.sendType;
        param.combo_code = info.comboCode;
        param.buz_id = info.buzId;
        param.send_delete = sendDelete;
        // Without linkParam, rcv and link_num stay 0.
        if (info.linkParam != null) {
            param.rcv = info.linkParam.rcv;
            param.link_num = info.linkParam.link_num;
        }
        // rcv_info stays null, and is not sent as JSON, when there are no club receivers.
        if (info.clubSendGiftParams != null && info.clubSendGiftParams.rcv_info != null) {
            param.rcv_info = GSON.toJson(info.clubSendGiftParams.rcv_info);
        }
        // Unlike fire, this post carries NO_MONEY_CHARGE, so the answer can change the balance or
        // open the charge page.
        HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), NO_MONEY_CHARGE, (byte) 0)
                .subscribe(new DefaultSubscriber<>("RoomGiftApi.sendGift"));
    }

    /**
     * A send the server charged changes the balance (the gift wall asks for it anew); one refused for
     * lack of gold (-8) opens the room's charge, as RoomManager's gift answer does.
     */
    private static final HttpCallback<HttpResponse<BaseModel>> NO_MONEY_CHARGE = new HttpCallback<HttpResponse<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse<BaseModel> response) {
            // Posted on every success callback, without reading the response's result.
            EventBus.getDefault().post(new BalanceChangeEvent());
        }

        @Override
        public void onFail(int code, String msg) {
            // No room activity means no screen to open the charge page from, so a -8 failure then
            // does nothing.
            Activity room = RoomManager.ins().roomActivity;
            if (code == -8 && room != null) {
                LiveModel live = RoomManager.ins().getCurrentLive();
                ServiceCenter.get(ChargeService.class).openCharge(room,
                        live != null && live.isMultiLive() ? "mlive" : "live", "click_charge");
            }
        }
    };

    /** A gift asked for by a web page: its seq is the page's own. */
    public static void sendGift(GiftSendRequest request) {
        if (request == null) {
            return;
        }
        SendGiftParam param = new SendGiftParam();
        // A page that names no room, with a null or empty liveid, sends into the current room.
        param.liveid = request.liveid == null || request.liveid.isEmpty() ? liveId() : request.liveid;
        param.gift_id = request.gift_id;
        param.number = request.number;
        param.repeat = request.repeat;
        // comboSeq is not touched here, so a page's sends neither use nor move the app's own
        // counters.
        param.seq = request.seq;
        param.gt = request.gt;
        param.combo_code = request.combo_code;
        param.buz_id = request.buz_id;
        param.rcv = request.rcv;
        fire(param, "RoomGiftApi.sendGift(h5)");
    }

    public static void continueGiftEnd(ReqContinueGiftEndParam end) {
        if (end == null) {
            return;
        }
        // Locked like nextSeq; once removed, the next send with this combo code starts again at 1.
        synchronized (RoomGiftApi.class) {
            comboSeq.remove(end.combo_code == null ? "" : end.combo_code);
        }
        ComboEndParam param = new ComboEndParam();
        param.liveid = liveId();
        param.gift_id = end.gift_id;
        param.combo_code = end.combo_code;
        param.buz_id = end.buz_id;
        if (end.clubSendGiftParams != null && end.clubSendGiftParams.rcv_info != null) {
            param.rcv_info = GSON.toJson(end.clubSendGiftParams.rcv_info);
        }
        fire(param, "RoomGiftApi.continueGiftEnd");
    }

    public static void sendFreeStarGift(int giftId, int number) {
        FreeStarParam param = new FreeStarParam();
        param.liveid = liveId();
        param.gift_id = giftId;
        param.number = number;
        fire(param, "RoomGiftApi.sendFreeStarGift");
    }

    public static void forbidChat(int uid) {
        // forbid 1 stops the user from chatting; forbid 0, in cancelForbidChat, lets them chat
        // again.
        forbid(uid, 1);
    }

    public static void cancelForbidChat(int uid) {
        forbid(uid, 0);
    }

    private static void forbid(int uid, int forbid) {
        ForbidChatParam param = new ForbidChatParam();
        param.liveid = liveId();
        param.uid = uid;
        param.forbid = forbid;
        fire(param, "RoomGiftApi.forbidChat");
    }

    /**
     * The room comes from the caller, not from ClubManager, so a user can be kicked from a room
     * other than the current one.
     */
    public static void kickUser(int uid, String liveId, int operatorUid) {
        KickParam param = new KickParam();
        param.liveid = liveId;
        param.uid = uid;
        param.operator = operatorUid;
        fire(param, "RoomGiftApi.kickUser");
    }

    /**
     * Sets (pwd not empty) or removes (pwd empty) the room password. The answer reaches the room as
     * an {@link AudioRoomPwdEvent}: "lock" or "unlock" on success, the server's message otherwise.
     */
    public static void lockRoom(int userId, String liveId, String pwd) {
        LockRoomParam param = new LockRoomParam();
        param.userid = userId;
        param.liveid = liveId;
        param.password = pwd == null ? "" : pwd;
        // Chosen before sending, from the password after a null is made empty, so a null pwd asks
        // for an unlock.
        final String lockType = param.password.isEmpty() ? AudioRoomPwdEvent.UNLOCK : AudioRoomPwdEvent.LOCK;
        HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), new HttpCallback<HttpResponse<BaseModel>>() {
            @Override
            public void onSuccess(HttpResponse<BaseModel> response) {
                // A null response or result is reported as error -1 with an empty message.
                BaseModel result = response == null ? null : response.getResultEntity();
                if (result != null && result.isSuccess()) {
                    EventBus.getDefault().post(new AudioRoomPwdEvent(0, "", lockType));
                } else {
                    EventBus.getDefault().post(new AudioRoomPwdEvent(result == null ? -1 : result.dm_error,
                            result == null ? "" : result.error_msg, ""));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure code of 0 is sent as -1, since 0 is the code the success event
                // carries.
                EventBus.getDefault().post(new AudioRoomPwdEvent(code == 0 ? -1 : code, msg, ""));
            }
        }, (byte) 0).subscribe(new DefaultSubscriber<>("RoomGiftApi.lockRoom"));
    }

    public static void reportEnter(String roomType, int slot, String source, int mode) {
        EnterReportParam param = new EnterReportParam();
        param.liveid = liveId();
        param.room_type = roomType;
        param.slot = slot;
        param.source = source;
        param.mode = mode;
        fire(param, "RoomGiftApi.reportEnter");
    }

    public static void trackShare(String channel, String type) {
        // trackShare and reportShareSuccess post the very same share report.
        share(channel, type);
    }

    public static void reportShareSuccess(String channel, String type) {
        share(channel, type);
    }

    private static void share(String channel, String type) {
        ShareReportParam param = new ShareReportParam();
        param.liveid = liveId();
        param.channel = channel;
        param.type = type;
        fire(param, "RoomGiftApi.share");
    }

    /**
     * Each request class names its endpoint in its annotation, with InkeDefaultURLBuilder as the
     * builder; its fields hold the values the methods above fill in.
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/chat", builder = InkeDefaultURLBuilder.class)
    static class ChatParam extends ParamEntity {
        String liveid;
        String content;
        int to;
        String privilege;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/gift/send", builder = InkeDefaultURLBuilder.class)
    static class SendGiftParam extends ParamEntity {
        String liveid;
        int gift_id;
        int number;
        int repeat;
        /**
         * From nextSeq for gifts sent in the app, or the page's own number for gifts asked for by
         * a web page.
         */
        int seq;
        int gt;
        String combo_code;
        int buz_id;
        int rcv;
        int link_num;
        String rcv_info;
        /**
         * 1 takes the gift out of the user's bag; left 0 by every send from a web page.
         */
        int send_delete;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/gift/combo_end", builder = InkeDefaultURLBuilder.class)
    static class ComboEndParam extends ParamEntity {
        String liveid;
        int gift_id;
        String combo_code;
        int buz_id;
        String rcv_info;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/gift/free_star", builder = InkeDefaultURLBuilder.class)
    static class FreeStarParam extends ParamEntity {
        String liveid;
        int gift_id;
        int number;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/forbid_chat", builder = InkeDefaultURLBuilder.class)
    static class ForbidChatParam extends ParamEntity {
        String liveid;
        int uid;
        int forbid;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/kick", builder = InkeDefaultURLBuilder.class)
    static class KickParam extends ParamEntity {
        String liveid;
        int uid;
        int operator;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/room_oper_buz/RoomOperBuzService/SetRoomPsw", builder = InkeDefaultURLBuilder.class)
    static class LockRoomParam extends ParamEntity {
        int userid;
        String liveid;
        /**
         * An empty password asks the server to remove the room's lock.
         */
        String password;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/enter_report", builder = InkeDefaultURLBuilder.class)
    static class EnterReportParam extends ParamEntity {
        String liveid;
        String room_type;
        int slot;
        String source;
        int mode;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/share_report", builder = InkeDefaultURLBuilder.class)
    static class ShareReportParam extends ParamEntity {
        String liveid;
        String channel;
        String type;
    }
}
