/*
 * Turns room push messages into PublicMessage objects for display, or into side effects when a
 * message only changes room state. Each message is a JSON object keyed by its "tp" string.
 * parsePublicMessage is the single entry point: it drops messages addressed to the logged-in user,
 * then branches on the type string. Each branch fills a PublicMessage with a numeric type code and
 * the fields for that kind, and passes nested objects to the parse helpers below. Several branches
 * write straight into the RoomManager singleton, post on EventBus or EventCenter, or show a toast,
 * and then return null so the caller has nothing to render. Most reads use org.json opt getters,
 * so missing keys give 0, false or empty text instead of exceptions, and a lazily created Gson in
 * a static field maps the payloads that are parsed wholesale.
 */
package com.quavatro.cyvozo.business.room.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvozo.gift.fullscreen.model.GiftPlayLagModel;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.event.RoomGiftWallDataRefreshEvent;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.resource.WorthyGiftPubMessageModel;
import com.cyvozo.gift.spine.model.SpineHintModel;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringChecker;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.event.GiftNoticeEvent;
import com.quavatro.cyvozo.business.game.bubble.entity.RewardPubMessageModel;
import com.quavatro.cyvozo.business.room.billboard.model.BillBoardEntity;
import com.quavatro.cyvozo.business.room.entity.EnsureEndLiveEvent;
import com.quavatro.cyvozo.business.room.entity.FirstGiftMessage;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.GuardStarEntity;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomChatShareModel;
import com.quavatro.cyvozo.business.room.entity.RoomFreqModel;
import com.quavatro.cyvozo.business.room.entity.RoomHintTipModel;
import com.quavatro.cyvozo.business.room.entity.RoomIntimateResInfo;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.entity.RoomPubTipsMsg;
import com.quavatro.cyvozo.business.room.entity.RoomUserLevelUpdate;
import com.quavatro.cyvozo.business.room.entity.ServerGiftModel;
import com.quavatro.cyvozo.business.room.entity.UserEnterRoomModel;
import com.quavatro.cyvozo.business.room.event.RoomEndEvent;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;
import com.quavatro.cyvozo.business.user.privilege.UpdatePrivilegeInfo;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.ContentDecoder;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.event.BarrageEvent;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.render.EmojiEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and there is no per-instance state; the gson field is the only value
 * shared between calls.
 */
public class MessageParser {

    private static final String TAG = MessageParser.class.getSimpleName();

    /**
     * 服务器评论消息
     *
     * @param jsonObj
     * @return
     */
    public static PublicMessage parsePublicMessage(String mLiveId, JSONObject jsonObj) {

        // A null object gives null. That is the same result as an unknown type or a state-only
        // type, so callers must read null as nothing to show.
        if (jsonObj == null) {
            return null;
        }

        // This check runs before the type is read, so every branch below drops a message whose rcv
        // equals the logged-in uid.
        int rcv = jsonObj.optInt("rcv");
        if (rcv == UserManager.getInstance().getUid()) {
            return null;
        }

        // Without a tp string no branch can be chosen, so the message is discarded.
        String type = jsonObj.optString("tp");
        if (StringUtils.isEmpty(type)) {
            return null;
        }

        // paylive is the only type compared ignoring case; every other branch needs an exact,
        // case-sensitive match.
        if ("paylive".equalsIgnoreCase(type)) {
            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 63;
            message.live_pay_h5_url = jsonObj.optString("h5_url");
            return message;
        }

        if ("iu".equals(type)) {// 服务器通知房币值增加

            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 14;

            try {
                // optInt gives 0 when num is missing or not numeric.
                msg.iu = jsonObj.optInt("num");
            } catch (Exception e) {
                msg.iu = RoomManager.ins().goldCount;
            }

            return msg;
        } else if ("pp".equals(type)) {// 收到点赞消息
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 10;
            msg.content = jsonObj.optString("c");
            // The time defaults to 0 when t is absent.
            msg.time = jsonObj.optInt("t", 0);
            return msg;
        } else if ("pub".equals(type) || "pub_gc".equals(type)) {// 收到公共评论消息
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 1;
            // The sender is parsed first so that syncCurrentUserLevel can copy a changed level for
            // the room's current user before the message is shown.
            msg.fromUser = parseUser(jsonObj.optJSONObject("from"));
            syncCurrentUserLevel(msg.fromUser);// 更新等级
            msg.content = ContentDecoder.decode(jsonObj.optString("c"));
            msg.toUserId = jsonObj.optInt("to");
            // show_chat defaults to 1 when absent, unlike the other ints in this branch, which
            // default to 0.
            msg.show_chat = jsonObj.optInt("show_chat", 1);
            msg.ec = ContentDecoder.decode(jsonObj.optString("ec"));
            msg.toUser = parseUser(jsonObj.optJSONObject("g_to"));
            msg.rcv = jsonObj.optInt("rcv");
            msg.fs = jsonObj.optBoolean("fs");

            // privilege_info is read as a nested object of this message and mapped by Gson; it
            // stays null when the key is absent.
            msg.privilege_info = parsePrivilegeInfo(jsonObj);

            msg.sub_tp = jsonObj.optString("sub_tp");

            JSONObject cardObj = jsonObj.optJSONObject("card_effect");
            // A spine hint is attached only when card_effect is present; otherwise mSpineHintModel
            // keeps its initial value.
            if (cardObj != null) {
                SpineHintModel hintModel = new SpineHintModel();
                hintModel.isShow = cardObj.optInt("show_card");
                hintModel.hintContent = ContentDecoder.decode(cardObj.optString("c"));
                msg.mSpineHintModel = hintModel;
            }

            // A gpub sub type carries one gift in flat top-level keys. It becomes a single
            // ServerGiftModel in msg.gift and returns before parseGiftList, so the gift object is
            // never read and receivedGoldCount is not touched.
            if (msg.sub_tp != null && !msg.sub_tp.isEmpty() && msg.sub_tp.equals("gpub")) {
                ServerGiftModel server = new ServerGiftModel();
                server.id = jsonObj.optInt("gift_id");
                server.res_id = jsonObj.optInt("res_id");
                server.name = jsonObj.optString("gift_name");
                server.seq = jsonObj.optInt("seq");
                msg.type = 8;
                msg.gift = server;
                return msg;
            }
            // parseGiftList is not free of side effects: for every non-vehicle entry it builds, it
            // adds that gift's point to RoomManager.receivedGoldCount.
            List<ServerGiftModel> gift = parseGiftList(jsonObj.optJSONObject("gift"));//送礼物
            // A null or empty list leaves the message as a type 1 comment with its decoded
            // content.
            if (!CollectionUtils.isEmpty(gift)) {
                msg.type = 8;
                msg.gifts = gift;
                if (msg.rcv == UserManager.getInstance().getUid()) {
                    return null;
                }
                // For gift messages, content is reset to the raw c text and replaces the decoded
                // text set above.
                msg.content = jsonObj.optString("c");
            }
            return msg;
        } else if ("pub_reward".equals(type)) {// 跑道消息
            // live_blk lists live ids to exclude. When it is missing or empty the message still
            // gets an empty array, never null.
            JSONArray blackArr = jsonObj.optJSONArray("live_blk");//屏蔽的直播id
            List<String> blackList = new ArrayList<String>();
            if (blackArr != null && blackArr.length() > 0) {
                for (int i = 0; i < blackArr.length(); i++) {
                    blackList.add(blackArr.optString(i));
                }
            }

            // This type ignores the mLiveId argument and is bound to whichever live is active: the
            // room's current live when one exists, otherwise the club's live id.
            String liveId = "";
            if (RoomManager.ins().currentLive != null) {
                liveId = RoomManager.ins().currentLive.id;
            } else {
                liveId = ClubManager.getInstance().getLiveId();
            }

            PublicMessage msg = new PublicMessage(liveId);
            msg.type = 69;
            msg.fromUser = parseUser(jsonObj.optJSONObject("from"));//发送赠送这
            syncCurrentUserLevel(msg.fromUser);// 更新等级
            msg.content = ContentDecoder.decode(jsonObj.optString("c"));
            // The gift object is mapped wholesale into RewardPubMessageModel; a missing gift
            // leaves reward null.
            msg.reward = parseRewardPubMessage(jsonObj.optJSONObject("gift"));
            msg.blk = blackList.toArray(new String[]{});
            // isRewardHigh starts from is_high, which is false when absent. It is then forced to
            // true when user_id, read with a default of -1, equals the logged-in uid.
            msg.isRewardHigh = jsonObj.optBoolean("is_high", false);

            if (jsonObj.optInt("user_id", -1) == UserManager.getInstance().getUid()) {
                msg.isRewardHigh = true;
            }
            return msg;
        } else if ("pub_high".equals(type)) {// 超级跑道消息
            // pub_high resolves the blacklist and live id exactly as pub_reward does. Here the
            // gift maps into WorthyGiftPubMessageModel and a showid is kept, and there is no
            // isRewardHigh handling.
            JSONArray blackArr = jsonObj.optJSONArray("live_blk");//屏蔽的直播id
            List<String> blackList = new ArrayList<String>();
            if (blackArr != null && blackArr.length() > 0) {
                for (int i = 0; i < blackArr.length(); i++) {
                    blackList.add(blackArr.optString(i));
                }
            }

            String liveId = "";
            if (RoomManager.ins().currentLive != null) {
                liveId = RoomManager.ins().currentLive.id;
            } else {
                liveId = ClubManager.getInstance().getLiveId();
            }

            PublicMessage msg = new PublicMessage(liveId);
            msg.type = 72;
            msg.fromUser = parseUser(jsonObj.optJSONObject("from"));//发送赠送这
            syncCurrentUserLevel(msg.fromUser);// 更新等级
            msg.content = ContentDecoder.decode(jsonObj.optString("c"));
            msg.showId = jsonObj.optString("showid");
            msg.worthyGift = parseWorthyGiftPubMessage(jsonObj.optJSONObject("gift"));
            msg.blk = blackList.toArray(new String[]{});
            return msg;
        } else if ("jre".equals(type)) {// 某个用户入场特效
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 13;
            msg.eid = jsonObj.optInt("eid");
            // The entry text comes from ct, not c as in most branches, and the user comes from u.
            msg.content = ContentDecoder.decode(jsonObj.optString("ct"));
            msg.fromUser = parseUser(jsonObj.optJSONObject("u"));
            msg.commonResId = jsonObj.optInt("common_res_id");
            msg.svgaCommonResId = jsonObj.optInt("svga_common_res_id");
            msg.vehicleResId = jsonObj.optInt("vehicle_res_id", 0);
            // isSvgaResource is cleared only when both the svga id and the vehicle id are 0.
            // Otherwise it keeps the value PublicMessage starts with.
            if (msg.svgaCommonResId == 0 && msg.vehicleResId == 0) {
                msg.isSvgaResource = false;
            }
            return msg;
        } else if ("ff".equals(type)) {// 关注服务器push
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 15;
            // parseFollowHint reads c, tm and sty from this top-level object, not from a nested
            // one.
            msg.followHintModel = parseFollowHint(jsonObj);
            msg.fs = jsonObj.optBoolean("fs");
            return msg;
        } else if ("sys".equals(type)) { // 系统消息(用户加入开启提示）

            PublicMessage message = new PublicMessage(mLiveId);
            JSONObject entry = jsonObj.optJSONObject("jr");
            // A jr entry that has a user object and a non-empty c turns this into a type 68 entry
            // notice. If jr is missing or parseEnterRoom rejects it, control falls through to a
            // plain type 3 system message.
            if (entry != null) {
                UserEnterRoomModel jr = parseEnterRoom(entry);
                if (jr != null) {
                    message.type = 68;
                    message.fromUser = jr.user;
                    message.content = ContentDecoder.decode(jr.content);
                    return message;
                }
            }

            message.type = 3;
            message.content = ContentDecoder.decode(jsonObj.optString("c"));
            // gcl is expected to be an array of three colour values; when it is missing,
            // heartColor stays null.
            message.heartColor = parseHeartColor(jsonObj.optJSONArray("gcl"));
            return message;

        } else if ("manager".equals(type)) { // 管理员消息提示(添加/取消管理员)

            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 58;
            message.content = jsonObj.optString("c");
            return message;

        } else if ("usernu".equals(type)) {

            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 4;
            msg.num = jsonObj.optInt("n");
            // 解析userinfo
            msg.onlineUsers = parseOnlineUsers(jsonObj.optJSONArray("userinfo"));
            return msg;

        } else if ("lmt".equals(type)) {
            JSONArray lmtsTemp = jsonObj.optJSONArray("lmts");
            // An absent or empty lmts array returns null at once and leaves the frequency limits
            // unchanged.
            if (lmtsTemp == null || lmtsTemp.length() <= 0) {
                return null;
            }
            ArrayList<RoomFreqModel> list = new ArrayList<RoomFreqModel>();
            JSONObject jsonObjTemp = null;
            for (int i = 0; i < lmtsTemp.length(); i++) {
                try {
                    jsonObjTemp = lmtsTemp.getJSONObject(i);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (jsonObjTemp != null) {
                    RoomFreqModel temp = new RoomFreqModel();
                    temp.tp = jsonObjTemp.optString("tp");
                    temp.lmt = jsonObjTemp.optInt("lmt");
                    list.add(temp);
                }
            }
            // Entries are collected first and applied afterwards. cht sets chatFreq and lk sets
            // likeFreq, other tp values are ignored, and when a tp repeats the later entry wins.
            for (RoomFreqModel temp : list) {
                if ("cht".equals(temp.tp)) {
                    RoomManager.ins().chatFreq = temp.lmt;
                } else if ("lk".equals(temp.tp)) {
                    RoomManager.ins().likeFreq = temp.lmt;
                }
            }
            // This branch only updates RoomManager state, so nothing is returned for display.
            return null;

        } else if ("cfg".equals(type)) {// 禁言
            // Each cfg entry is matched by the ending of its tp, tested in the order chat, like,
            // gift, barrage. An entry ending in none of these changes nothing.
            JSONArray cfgsTemp = jsonObj.optJSONArray("cfg");
            if (cfgsTemp == null) {
                return null;
            }
            JSONObject jsonObjTemp = null;
            for (int i = 0; i < cfgsTemp.length(); i++) {
                try {
                    jsonObjTemp = cfgsTemp.getJSONObject(i);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A non-object entry is skipped, and the remaining settings are still applied.
                    continue;
                }
                if (jsonObjTemp != null) {
                    String tp = jsonObjTemp.optString("tp");
                    if (tp.endsWith("chat")) {
                        RoomManager.ins().isPauseChat = jsonObjTemp
                                .optBoolean("forbid");
                        // chatFreq is overwritten here from freq, replacing any value an lmt
                        // message set earlier. It becomes 0 when freq is absent.
                        RoomManager.ins().chatFreq = jsonObjTemp
                                .optInt("freq");
                    } else if (tp.endsWith("like")) {
                        RoomManager.ins().isForbidLike = jsonObjTemp
                                .optBoolean("forbid");
                    } else if (tp.endsWith("gift")) {
                        RoomManager.ins().isForbidGift = jsonObjTemp
                                .optBoolean("forbid");
                        RoomManager.ins().giftFreq = jsonObjTemp.optInt("freq");
                        // The banned effect list is emptied before it is refilled, so each gift
                        // entry replaces the whole list. When effect is missing the list stays
                        // empty and the loop moves on to the next cfg entry.
                        RoomManager.ins().banGiftEffectList.clear();
                        JSONArray jsonArrayTemp = jsonObjTemp
                                .optJSONArray("effect");
                        if (jsonArrayTemp == null) {
                            continue;
                        }
                        for (int j = 0; j < jsonArrayTemp.length(); j++) {
                            try {
                                // A non-integer element is logged and skipped; the other effects
                                // are still added.
                                int giftEffect = jsonArrayTemp.getInt(j);
                                RoomManager.ins().banGiftEffectList
                                        .add(giftEffect);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (tp.endsWith("barrage")) {// 是否弹幕
                        RoomManager.ins().isForbidBarrage = jsonObjTemp.optBoolean("forbid");
                        int price = jsonObjTemp.optInt("price");
                        int leftfree = jsonObjTemp.optInt("left_free_num");
                        String tips = jsonObjTemp.optString("tip_content");
                        // Price, free count and tip text are not stored on RoomManager; they reach
                        // listeners only through this BarrageEvent.
                        EventBus.getDefault().post(
                                new BarrageEvent(price, leftfree, tips));

                    }
                }
            }
            return null;
        } else if ("end".equals(type)) {// 直播结束
            // End of live is signalled twice, once through EventCenter with the c text and once as
            // a RoomEndEvent on EventBus. No message is returned.
            EventCenter.getInstance().dispatch(
                    3027, 0, 0,
                    jsonObj.optString("c"));
            RoomEndEvent roomEndEvent = new RoomEndEvent();
            EventBus.getDefault().post(roomEndEvent);
            return null;
        } else if ("ec".equals(type)) {// 清屏消息

            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 12;
            // A clear-screen message carries only the uid read from the payload.
            message.uid = jsonObj.optInt("uid");
            return message;
        } else if ("fg".equals(type)) {// 今日第一个礼物
            // FirstGiftMessage goes out through the PublicMessage return type, so it is a
            // PublicMessage subtype with extra fields such as pic.
            FirstGiftMessage message = new FirstGiftMessage(mLiveId);
            message.type = 16;
            message.content = jsonObj.optString("c");
            message.pic = jsonObj.optString("pic");
            message.fs = jsonObj.optBoolean("fs");
            return message;
        } else if ("ls".equals(type)) {
            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 18;
            message.fromUser = parseUser(jsonObj.optJSONObject("u"));
            message.slt = jsonObj.optInt("slt");
            message.adr = jsonObj.optString("adr");
            JSONArray blkArr = jsonObj.optJSONArray("blk");
            // The array is sized to blk's exact length, so a missing blk gives an empty array
            // rather than null.
            int blkLen = blkArr != null ? blkArr.length() : 0;
            message.blk = new String[blkLen];
            for (int j = 0; j < blkLen; j++) {
                message.blk[j] = blkArr.optString(j);
            }
            return message;
        } else if ("ba".equals(type)) {
            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 17;
            message.title = jsonObj.optString("t");
            message.content = jsonObj.optString("c");
            return message;
        } else if ("ann2".equals(type)) { //  直播提示消息
            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 34;
            // parseLiveNotice reads its keys from this top-level object.
            message.roomLiveNotice = parseLiveNotice(jsonObj);
            return message;
        } else if ("tj".equals(type)) {
            PublicMessage message = new PublicMessage(mLiveId);
            message.fromUser = parseUser(jsonObj.optJSONObject("from"));
            message.type = 19;
            message.content = ContentDecoder.decode(jsonObj.optString("c"));
            message.fs = jsonObj.optBoolean("fs");
            return message;
        } else if ("color".equals(type)) {

            PublicMessage message = new PublicMessage(mLiveId);
            JSONObject jsonFrom = jsonObj.optJSONObject("from");
            message.type = 25;
            message.fromUser = parseUser(jsonFrom);
            // The tip style is built from bg_color, icon and display_nick on this same top-level
            // object, alongside the sender from the nested from object.
            message.roomPubTipsMsg = parsePubTipsMsg(jsonObj);
            message.content = ContentDecoder.decode(jsonObj.optString("c"));
            return message;
        } else if ("toast_v2".equals(type)) {
            String bannerTxt = jsonObj.optString("c");
            boolean isEmpty = StringChecker.isEmpty(bannerTxt);
            // The toast is shown straight from the parser and an empty c shows nothing. Either
            // way, control falls through to the final return null.
            if (!isEmpty) {
                ToastDispatcher.show(bannerTxt);
            }
        } else if ("star_gift".equals(type)) {
            PublicMessage server = new PublicMessage(mLiveId);
            server.type = 28;
            // This type's text is read from msg rather than c.
            server.content = jsonObj.optString("msg");
            server.giftId = jsonObj.optInt("gift_id");
            server.giftCount = jsonObj.optInt("gift_count");
            return server;
        } else if ("ulu".equals(type)) {// 用户观众等级更新
            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 24;
            message.roomUserLevelUpdate = new RoomUserLevelUpdate();
            // tp is read from the same key that selected this branch, so roomUserLevelUpdate.tp is
            // always ulu here.
            message.roomUserLevelUpdate.tp = jsonObj.optString("tp");
            message.roomUserLevelUpdate.level = jsonObj.optInt("level");
            message.roomUserLevelUpdate.content = jsonObj.optString("content");
            message.roomUserLevelUpdate.dt = jsonObj.optInt("dt");
            message.roomUserLevelUpdate.level_url = jsonObj
                    .optString("level_url");
            return message;
        } else if ("uulp".equals(type)) {//主播等级升级特效消息
            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 64;
            message.roomUserLevelUpdate = new RoomUserLevelUpdate();
            // The same layout as ulu with type 64, so tp here is always uulp.
            message.roomUserLevelUpdate.tp = jsonObj.optString("tp");
            message.roomUserLevelUpdate.level = jsonObj.optInt("level");
            message.roomUserLevelUpdate.content = jsonObj.optString("content");
            message.roomUserLevelUpdate.dt = jsonObj.optInt("dt");
            message.roomUserLevelUpdate.level_url = jsonObj
                    .optString("level_url");
            return message;
        } else if ("gulu".equals(type)) {// goodId用户的金币额度更新
            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 53;
            message.roomGiftWallUpdate = new RoomGiftWallUpdate();
            // The update's tp repeats the message type: 53 here and 54 in the gfu branch.
            message.roomGiftWallUpdate.tp = 53;
            message.roomGiftWallUpdate.uid = jsonObj.optInt("uid");
            // 解析礼物墙信息
            message.roomGiftWallUpdate.gifts = parseGiftWallGifts(jsonObj);
            return message;
        } else if ("gpgw".equals(type)) {// gid用户在线缩略图刷新
            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 55;
            // No fields are read; the empty refresh event is the whole payload.
            message.roomGiftWallDataRefresh = new RoomGiftWallDataRefreshEvent();
            return message;
        } else if ("gfu".equals(type)) { // 礼物墙解锁更新
            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 54;
            message.roomGiftWallUpdate = new RoomGiftWallUpdate();
            message.roomGiftWallUpdate.tp = 54;
            // 解析礼物数据
            message.roomGiftWallUpdate.gifts = parseGiftWallGiftsFromJson(jsonObj);
            return message;
        } else if ("rhint".equals(type)) { // 房间提示tip
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 61;
            // parseHintTip reads position, text, colours and show_time from this top-level object.
            msg.roomHintTipModel = parseHintTip(jsonObj);
            return msg;
        } else if ("edur".equals(type)) { // 礼物连击延迟（服务器下发）
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 46;
            // The lag model takes priority, spine and face from the top level; a null result is
            // impossible here because jsonObj is non-null.
            msg.mGiftPlayLagModel = parseGiftPlayLagModel(jsonObj);
            return msg;
        } else if ("cv".equals(type)) { // 主播分享暖场
            PublicMessage msg = new PublicMessage(mLiveId);
            JSONObject from = jsonObj.optJSONObject("from");
            msg.type = 33;
            msg.fromUser = parseUser(from);
            msg.content = jsonObj.optString("c");
            RoomChatShareModel shareModel = new RoomChatShareModel();
            shareModel.replace = jsonObj.optBoolean("replace");
            JSONObject sviewObj = jsonObj.optJSONObject("sview");
            if (sviewObj != null) {
                shareModel.btnContent = sviewObj.optString("body");
                JSONObject clickObj = sviewObj.optJSONObject("click");
                if (clickObj != null) {
                    // setClickShare takes the click object's t value; when sview or click is
                    // missing, clickShare keeps the value RoomChatShareModel starts with.
                    shareModel.setClickShare(clickObj.optString("t"));
                }
            }
            // When clickShare is false, replace is cleared and the text switches to bc. A
            // replacement user from to is therefore parsed only when the payload asks for replace
            // and the share is clickable.
            if (!shareModel.clickShare) {
                shareModel.replace = false;
                msg.content = jsonObj.optString("bc");
            }
            if (shareModel.replace) {
                shareModel.replaceUser = parseUser(jsonObj.optJSONObject("to"));
            }
            msg.roomChatShareModel = shareModel;
            msg.msgFrom = jsonObj.optString("msg_from");
            // The share count comes from count and the origin label from msg_from; they default to
            // 0 and empty text.
            msg.mMsgFromShareCount = jsonObj.optInt("count");
            return msg;
        } else if ("clu".equals(type)) { // 运营消息群发
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 40;
            // clu, lsr, lst and lcd read the same channelid and c and differ only in type code,
            // except that lcd also reads used_for.
            msg.channelId = jsonObj.optInt("channelid");
            msg.content = jsonObj.optString("c");
            return msg;
        } else if ("lsr".equals(type)) {
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 44;
            msg.channelId = jsonObj.optInt("channelid");
            msg.content = jsonObj.optString("c");
            return msg;
        } else if ("lst".equals(type)) {
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 45;
            msg.channelId = jsonObj.optInt("channelid");
            msg.content = jsonObj.optString("c");
            return msg;
        } else if ("lcd".equals(type)) {
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 41;
            msg.channelId = jsonObj.optInt("channelid");
            msg.used_for = jsonObj.optInt("used_for");
            msg.content = jsonObj.optString("c");
            return msg;
        } else if ("c.guard".equals(type)) {
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 50;
            // parseGuardStar dereferences its argument, so this branch relies on guard_star being
            // present.
            msg.guardStarEntity = parseGuardStar(jsonObj.optJSONObject("guard_star"));
            return msg;
        } else if ("c.privi".equals(type)) {
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 51;
            // parseUpdatePrivilegeInfo reads the msg key of this object as JSON text.
            msg.updatePrivilegeInfo = parseUpdatePrivilegeInfo(jsonObj);
            return msg;
        } else if ("bblc".equals(type)) {
            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 59;
            // Both totals default to 0 when their keys are absent.
            msg.billBoardEntity = new BillBoardEntity(jsonObj.optInt("bill_total"), jsonObj.optInt("sender_total"));
            return msg;
        } else if ("end_live".equals(type)) {
            // 强制结束直播
            String content = jsonObj.optString("c");
            // The event carries the c text. Nothing is returned for display; control falls through
            // to the final return null.
            EnsureEndLiveEvent event = new EnsureEndLiveEvent(content);
            EventBus.getDefault().post(event);
        } else if ("share_to_homepage".equals(type)) {

            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 67;
            message.content = jsonObj.optString("c");
            return message;
        } else if ("bq".equals(type)) {// 表情消息

            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 66;

            // The whole object is serialised again and mapped into EmojiEntity. Content and image
            // are filled only when desc is present, and the sender also needs from. If the mapping
            // yields null, a type 66 message with no emoji data is still returned.
            msg.emojiEntity = JsonParser.parse(jsonObj.toString(), EmojiEntity.class);
            if (msg.emojiEntity != null) {
                msg.emojiEntity.liveId = mLiveId;
                if (msg.emojiEntity.desc != null) {
                    msg.content = ContentDecoder.decode(msg.emojiEntity.desc.content);
                    if (msg.emojiEntity.from != null) {
                        msg.fromUser = msg.emojiEntity.from.mapUserModel();
                    }
                    msg.emoji = msg.emojiEntity.desc.img;
                }
            }
            return msg;
        } else if ("pub_collect".equals(type)) {
            // 收集卡片

            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 70;
            // The uid for this type comes from userid rather than uid.
            message.uid = jsonObj.optInt("userid");
            message.content = jsonObj.optString("c");
            return message;
        } else if ("background".equals(type)) {
            // 直播背景
            PublicMessage message = new PublicMessage(mLiveId);
            message.type = 71;
            // bg is taken as text; for a nested object, optString gives its JSON form, which
            // JsonParser then maps into RoomBgInfo.
            message.roomBgInfo = JsonParser.parse(jsonObj.optString("bg"), RoomBgInfo.class);
            return message;
        } else if ("itm_onmic".equals(type)) {

            RoomIntimateResInfo info = new RoomIntimateResInfo();
            info.setContent(jsonObj.optString("c"));
            info.setResId(jsonObj.optInt("resource_id"));

            // 用户集合
            String jsonUsers = jsonObj.optString("users");
            //数据转换
            List<UserModel> users = JsonParser.parse(jsonUsers, new TypeToken<List<UserModel>>() {
            }.getType());
            info.setUsers(users);

            PublicMessage msg = new PublicMessage(mLiveId);
            msg.type = 73;
            msg.intimateResInfo = info;

            return msg;
        } else if ("gift_notice".equals(type)) {
            String ver = jsonObj.optString("ver");
            AppLogger.log("gift_notice", "receiver gift config event version:" + ver);
            // The event is posted sticky, so a subscriber that registers later still receives the
            // latest version. Nothing is shown in the room, hence null.
            EventBus.getDefault().postSticky(new GiftNoticeEvent(ver));

            return null;
        }
        // Any type not matched above ends here with null, and so do the toast_v2 and end_live
        // branches, which fall through.
        return null;
    }

    /**
     * 同步当前用户等级
     *
     * @param fromUser
     */
    public static void syncCurrentUserLevel(UserModel fromUser) {
        // Updates the level only when the sender is the room's current user and the level actually
        // differs. It writes both RoomManager's copy and UserManager's model. If UserManager has
        // no model, only the room copy changes.
        if (fromUser != null) {

            // With no room user there is nothing to compare against, so neither copy changes.
            if (RoomManager.ins().currentUser == null) {
                return;
            }

            // The match uses the numeric id alone.
            if (fromUser.id != RoomManager.ins().currentUser.id) {
                return;
            }

            if (RoomManager.ins().currentUser.level == fromUser.level) {
                return;
            }

            RoomManager.ins().currentUser.level = fromUser.level;

            final UserModel m = UserManager.getInstance().getUserModel();
            if (m == null) {
                return;
            }
            m.level = fromUser.level;
        }
    }

    /**
     * Expands one gift object into count ServerGiftModel entries that share every field except
     * seq. The result is null for a null object, and otherwise a list with at least one entry.
     */
    public static List<ServerGiftModel> parseGiftList(JSONObject jg) {
        if (jg == null) {
            return null;
        }
        int count = jg.optInt("count");

        // A missing, zero or negative count is treated as 1, so at least one gift is always
        // produced.
        if (count <= 0) {
            count = 1;
        }

        int seq = jg.optInt("seq");
        List<ServerGiftModel> giftList = new ArrayList<ServerGiftModel>();

        for (int i = 0; i < count; i++) {

            ServerGiftModel gift = new ServerGiftModel();
            gift.id = jg.optInt("id");
            gift.res_id = jg.optInt("res_id");
            gift.name = jg.optString("name");
            gift.point = jg.optInt("point");
            gift.gold = jg.optInt("gold");
            gift.repeat = jg.optInt("repeat");
            // Sequence numbers run on from seq: seq 10 with count 3 gives 10, 11 and 12.
            gift.seq = seq + i;

            // cl is parsed again for each entry, so every gift gets its own HeartColor instance.
            gift.heartColor = parseHeartColor(jg.optJSONArray("cl"));

            gift.sub_res.bundle = jg.optInt("bundle");
            gift.sub_res.channel = jg.optInt("channel");
            gift.sub_res.bundle_effect_id = jg.optInt("bundle_effect_id");
            gift.gesture_switch = jg.optInt("gesture_switch");
            gift.gesture_resource = jg.optInt("gesture_resource");
            gift.no_clr_sc = jg.optInt("no_clr_sc");
            gift.type = jg.optInt("type");

            if (jg.optInt("gt") == 6) {// 查看是否赠送座驾，如果是座驾则优先显示座驾图片
                // For a vehicle, point and gold both take vehicle_point, and this path adds
                // nothing to receivedGoldCount.
                gift.from_type = 3;
                gift.res_id = jg.optInt("vehicle_res_id");
                gift.point = jg.optInt("vehicle_point");
                gift.gold = jg.optInt("vehicle_point");
            } else {
                // The point is added once per expanded entry: count 3 with point 5 raises
                // receivedGoldCount by 15.
                RoomManager.ins().receivedGoldCount += gift.point;

            }
            giftList.add(gift);

            // A gift whose type is 1 stops the expansion after its first entry, so the list holds
            // exactly one item whatever count says.
            if (gift.type == 1) {
                break;
            }
        }

        return giftList;
    }

    /**
     * 解析用户
     *
     * @param jo
     * @return
     */
    public static UserModel parseUser(JSONObject jo) {

        // Maps the short wire keys onto UserModel. Only a null object gives null; absent keys give
        // 0 or empty text.
        if (jo == null) {
            return null;
        }

        UserModel realUser = new UserModel();
        realUser.id = jo.optInt("id");
        realUser.rank_veri = jo.optInt("rvf");
        realUser.nick = ContentDecoder.decode(jo.optString("nic"));
        realUser.gender = jo.optInt("gd");
        realUser.location = jo.optString("lc");
        realUser.veri_info = jo.optString("rvfr");
        realUser.description = jo.optString("dsc");
        // ptr is stored twice, in portrait here and in the ptr field below.
        realUser.portrait = jo.optString("ptr");
        realUser.level = jo.optInt("lvl");
        realUser.hang_pic = jo.optString("hang_pic");
        realUser.ptr = jo.optString("ptr");
        realUser.good_id = jo.optString("good_id");
        realUser.verified_url = jo.optString("vf_url");
        //头像框
        realUser.head_frame_url = jo.optString("hfu");
        realUser.head_frame_dy_url = jo.optString("dy_url");
        // The verification list is derived from vf_url; it is null when that url is empty.
        realUser.verify_list = parseVerifyList(realUser.verified_url);
        realUser.charmLevel = jo.optInt("clv");
        return realUser;
    }

    private static RewardPubMessageModel parseRewardPubMessage(JSONObject jo) {

        if (jo == null) {
            return null;
        }
        // A new Gson is built on every call here, unlike the methods below that reuse the static
        // gson field.
        return new Gson().fromJson(jo.toString(), RewardPubMessageModel.class);
    }

    private static WorthyGiftPubMessageModel parseWorthyGiftPubMessage(JSONObject jo) {

        if (jo == null) {
            return null;
        }
        return new Gson().fromJson(jo.toString(), WorthyGiftPubMessageModel.class);
    }

    /**
     * Reads the first three elements as R, G and B through their string form, so both 255 and
     * "255" parse. A missing element or a non-number stops the fill at that point and the object
     * is still returned. For example, [255, "x", 0] sets R to 255 and leaves G and B at the
     * HeartColor defaults.
     */
    public static HeartColor parseHeartColor(JSONArray jo) {
        if (jo == null) {
            return null;
        }
        HeartColor heartColor = new HeartColor();
        try {
            heartColor.R = Integer.parseInt(jo.get(0).toString());
            heartColor.G = Integer.parseInt(jo.get(1).toString());
            heartColor.B = Integer.parseInt(jo.get(2).toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
        return heartColor;
    }

    /**
     * Created on first use by parseUpdatePrivilegeInfo, parsePrivilegeInfo or
     * parseGiftWallGiftsFromJson, whichever runs first, then reused by all three.
     */
    private static Gson gson;

    /**
     * 更改贵族等级之后发过来的消息中的信息解析
     *
     * @param jo
     * @return
     */
    public static UpdatePrivilegeInfo parseUpdatePrivilegeInfo(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        // msg holds the privilege data as a JSON string rather than a nested object, so it reaches
        // Gson as text.
        String msg = jo.optString("msg");
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(msg, UpdatePrivilegeInfo.class);
    }

    /**
     * 解析特权信息
     *
     * @param jo
     * @return
     */
    public static PrivilegeModel parsePrivilegeInfo(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        // Only the nested privilege_info object is mapped; the result is null when it is absent.
        JSONObject privilegeObj = jo.optJSONObject("privilege_info");
        if (privilegeObj == null) {
            return null;
        }
        PrivilegeModel privilege = null;
        if (gson == null) {
            gson = new Gson();
        }
        privilege = gson.fromJson(privilegeObj.toString(), PrivilegeModel.class);
        return privilege;
    }

    public static FollowHintModel parseFollowHint(JSONObject jo) {

        if (jo == null) {
            return null;
        }
        // The tip comes from c, the delay from tm and the style type from sty; absent keys give
        // empty text or 0.
        FollowHintModel followHintModel = new FollowHintModel();
        followHintModel.tip = jo.optString("c");
        followHintModel.delayTime = jo.optInt("tm");
        followHintModel.type = jo.optInt("sty");
        return followHintModel;
    }

    /**
     * 解析消息提示样式
     *
     * @param jo
     * @return
     */
    private static RoomPubTipsMsg parsePubTipsMsg(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        // The three style fields are read from the message's top level, and absent keys give empty
        // text or false.
        RoomPubTipsMsg roomPubTipsMsg = new RoomPubTipsMsg();
        roomPubTipsMsg.setBgColor(jo.optString("bg_color"));
        roomPubTipsMsg.setIcon(jo.optString("icon"));
        roomPubTipsMsg.setDisplayNick(jo.optBoolean("display_nick"));
        return roomPubTipsMsg;
    }

    /**
     * 解析直播提示
     *
     * @param liveNotice
     * @return
     */
    private static RoomLiveNotice parseLiveNotice(JSONObject liveNotice) {
        if (liveNotice == null) {
            return null;
        }

        // Scalar fields default to 0 or empty text. The lists below are always set, and each is
        // empty when its array is missing.
        RoomLiveNotice model = new RoomLiveNotice();
        model.actionType = liveNotice.optInt("act");
        model.stayTime = liveNotice.optInt("dt");
        model.href = liveNotice.optString("href");
        model.bgColor = liveNotice.optString("bk_cl");
        model.type = liveNotice.optInt("type");
        JSONArray cArr = liveNotice.optJSONArray("c_arr");
        JSONArray blackList = liveNotice.optJSONArray("puid_blk");

        ArrayList<Integer> blacks = new ArrayList<Integer>();
        // Zero entries are dropped, and optInt turns non-numeric entries into 0, so they are
        // dropped too: [12, 0, "x", 7] keeps 12 and 7.
        if (blackList != null) {
            int blen = blackList.length();
            for (int i = 0; i < blen; i++) {
                int b = blackList.optInt(i);
                if (b != 0) {
                    blacks.add(b);
                }
            }
        }
        model.blackList = blacks;

        //白名单
        JSONArray whiteails = liveNotice.optJSONArray("wl");
        ArrayList<String> white = new ArrayList<String>();
        // wl entries are kept as strings in their original order.
        if (whiteails != null) {
            for (int i = 0, wlen = whiteails.length(); i < wlen; i++) {
                String s = whiteails.optString(i);
                if (s != null) {
                    white.add(s);
                }
            }
        }
        model.whiteList = white;

        ArrayList<RoomLiveNotice.ConColor> colors = new ArrayList<RoomLiveNotice.ConColor>();
        if (cArr != null) {
            for (int i = 0, clen = cArr.length(); i < clen; i++) {

                // Non-object entries in c_arr are skipped; both the text and the colour string of
                // each kept entry are decoded.
                JSONObject cl = cArr.optJSONObject(i);
                if (cl != null) {
                    RoomLiveNotice.ConColor color = new RoomLiveNotice.ConColor();
                    color.c = ContentDecoder.decode(cl.optString("c"));
                    color.cl = ContentDecoder.decode(cl.optString("cl"));
                    colors.add(color);
                }
            }
        }
        model.contentAndColor = colors;
        JSONObject liveObj = liveNotice.optJSONObject("live");
        // The live object is mapped through JsonParser only when present; otherwise model.live
        // keeps its initial value.
        if (liveObj != null) {
            model.live = JsonParser.parse(liveObj.toString(), LiveModel.class);
        }

        return model;
    }

    /**
     * 解析礼物墙礼物列表
     *
     * @param jo
     * @return
     */
    private static ArrayList<GiftModel> parseGiftWallGifts(JSONObject jo) {
        // One GiftModel is built for each object element of gifts. The list is never null and is
        // empty when gifts is missing; jo itself must be non-null.
        JSONArray array = jo.optJSONArray("gifts");
        ArrayList<GiftModel> gifts = new ArrayList<GiftModel>();
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject temp = array.optJSONObject(i);
                if (temp != null) {
                    GiftModel gift = new GiftModel();
                    gift.id = temp.optInt("id");
                    gift.dyna = temp.optInt("dyna");
                    gifts.add(gift);
                }
            }
        }
        return gifts;
    }

    private static ArrayList<GiftModel> parseGiftWallGiftsFromJson(JSONObject jo) {
        // gifts is taken as raw JSON text, since optString gives an array's serialised form, and
        // it is logged before Gson maps full GiftModel objects.
        String json = jo.optString("gifts");
        AppLogger.logFormat("gifts=%s", json);
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(json, new TypeToken<List<GiftModel>>() {
        }.getType());
    }

    private static GuardStarEntity parseGuardStar(JSONObject guard_star) {
        // Copies five fields from guard_star, which must be non-null; absent keys give 0 or empty
        // text.
        GuardStarEntity guardStarEntity = new GuardStarEntity();
        guardStarEntity.setUid(guard_star.optInt("uid"));
        guardStarEntity.setLink(guard_star.optString("link"));
        guardStarEntity.setPortrait(guard_star.optString("portrait"));
        guardStarEntity.setGuard_pic(guard_star.optString("guard_pic"));
        guardStarEntity.setCount(guard_star.optInt("count"));

        return guardStarEntity;
    }

    private static GiftPlayLagModel parseGiftPlayLagModel(JSONObject lag) {
        if (lag == null) return null;

        // A null object gives null; otherwise the three ints default to 0 when absent.
        GiftPlayLagModel model = new GiftPlayLagModel();
        model.priority = lag.optInt("priority");
        model.spine = lag.optInt("spine");
        model.face = lag.optInt("face");

        return model;
    }

    private static RoomHintTipModel parseHintTip(JSONObject hint) {
        if (hint == null) {
            return null;
        }

        // Absent string keys give empty text and show_time defaults to 0.
        RoomHintTipModel model = new RoomHintTipModel();
        model.pos = hint.optString("pos");
        model.c = hint.optString("c");
        model.backgroud_color = hint.optString("backgroud_color");
        model.word_color = hint.optString("word_color");
        model.show_time = hint.optInt("show_time");

        return model;
    }

    /**
     * Wraps one verification url in a one-element list marked selected. A null or empty url gives
     * null rather than an empty list.
     */
    public static ArrayList<UserModel.VerifyInfo> parseVerifyList(String verify_url) {
        if (TextUtils.isEmpty(verify_url)) {
            return null;
        }

        ArrayList<UserModel.VerifyInfo> verify_list = new ArrayList<UserModel.VerifyInfo>();
        UserModel.VerifyInfo verify = new UserModel.VerifyInfo();
        verify.url = verify_url;
        verify.is_selected = true;
        verify_list.add(verify);
        return verify_list;
    }

    /**
     * 解析房间用户入场
     *
     * @param jUserEnterRoom
     * @return
     */
    private static UserEnterRoomModel parseEnterRoom(JSONObject jUserEnterRoom) {
        if (jUserEnterRoom == null) {
            return null;
        }
        // u: 入场用户
        JSONObject jUser = jUserEnterRoom.optJSONObject("u");
        // c: 用户入场提示内容
        String content = jUserEnterRoom.optString("c");
        // Both the user object u and a non-empty c are required. If either is missing the result
        // is null, and the sys branch then falls back to a plain system message.
        if (jUser == null || StringChecker.isEmpty(content)) {
            return null;
        }

        UserEnterRoomModel model = new UserEnterRoomModel();
        model.content = content;
        model.user = parseUser(jUser);
        if (model.user == null) {
            return null;
        } else {
            return model;
        }
    }

    /**
     * Each object entry becomes a UserModel holding only uid and portrait, with an empty nick.
     * Non-object entries are skipped, and an absent userinfo gives null.
     */
    private static List<UserModel> parseOnlineUsers(JSONArray userInfos) {
        if (userInfos == null) {
            return null;
        }
        List<UserModel> userList = new ArrayList<UserModel>();
        int size = userInfos.length();
        for (int i = 0; i < size; i++) {
            JSONObject object = userInfos.optJSONObject(i);
            if (object != null) {
                userList.add(new UserModel(object.optInt("uid"), "", object.optString("portrait")));
            }
        }
        return userList;
    }
}
