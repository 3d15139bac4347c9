/*
 * Keeps the current user's state for one live room in a single process-wide instance and reacts to
 * server socket messages about that room. onMessage matches each event name and routes its JSON
 * payload to a private handler. The handlers update flags such as isForbidChat and the manager
 * roles, show toasts or dialogs, or post events on EventBus and EventCenter for other screens to
 * act on. Dialog and charge-screen work is posted to the main looper and uses roomActivity as its
 * context. clearRunData resets most of this state when the room ends, while the gift-sending
 * methods only pass their arguments on to RoomGiftApi.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvozo.gift.giftwall.delegate.model.GiftDynamicInfo;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendInfo;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.event.GiftWallEvent;
import com.cyvozo.gift.giftwall.event.GiftWallRefreshEvent;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.audio.club.msg.SioMessage;
import com.quavatro.cyvozo.business.audio.event.AudioRoomPwdEvent;
import com.quavatro.cyvozo.business.room.core.BaseRoomManager;
import com.quavatro.cyvozo.business.room.api.RoomGiftApi;
import com.quavatro.cyvozo.business.room.event.KickPersonEvent;
import com.quavatro.cyvozo.business.room.event.RoomBgChangeEvent;
import com.quavatro.cyvozo.business.room.event.RoomNameChangedEvent;
import com.quavatro.cyvozo.business.room.parser.MessageParser;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.webkit.bridge.BridgeCallback;
import com.quavatro.cyvozo.entity.acco.AccoModel;
import com.quavatro.cyvozo.event.EmojiSendFailEvent;
import com.quavatro.cyvozo.event.ForceOutEvent;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AudioEngineManager;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.SystemEvent;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.mechanism.log.GiftLogger;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.servicecenter.provider.ServiceProvider;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserService;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.user.account.AccountEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Vector;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Room manager.
 */
public final class RoomManager extends BaseRoomManager implements ProguardKeep, ServiceProvider {

    private static final String TAG = "RoomManager";
    /**
     * joinRoom compares the payload's forbidden value with this; only a value of 1 marks the user
     * as banned from chat.
     */
    public static final int FORBID_CHAT = 1;// 直播间禁言
    public FromEntity from;
    public LiveModel currentLive = null; // 房间数据

    public UserModel creator = null; // 房间主数据
    public String roomId = null; // 房间ID

    public AccoModel currentAcco = null; // 当前的acco信息
    public String publish_addr = null; // 流发布地址
    public boolean detect_fast_server = false;

    public UserModel currentUser = null; // 当前用户数据

    public HeartColor heartColor = null;
    public boolean roominfoGetted = false; // 是否以及得到房间信息

    public boolean isInRoom = false;
    public boolean isLiveInfoGotten = false;

    public String roomHost = "";
    public long connectStartTime = -1;
    /**
     * The starting value of 1 is also the value clearRunData restores.
     */
    public int chatFreq = 1;
    public boolean isForbidLike = false; // 禁止赞
    public int likeFreq = 0;
    public boolean isForbidGift = false; // 禁止送礼
    public int giftFreq = 0;
    public boolean isForbidBarrage = false; // 禁止弹幕;
    /**
     * Raw Vector holding integers; Vector synchronizes each call, so single adds and reads from
     * different threads do not corrupt it.
     */
    public Vector<Integer> banGiftEffectList = new Vector(); // 屏蔽礼物特效列表

    /**
     * A value of -1 means no time has been recorded yet; clearRunData puts both last-action times
     * back to -1.
     */
    public long lastChatTime = -1;
    public long lastLikeTime = -1;
    public boolean isForbidChat = false;
    public boolean isPauseChat = false;
    public boolean isStarted = false; // 直播是否已开始
    public int receivedGoldCount = 0; // 收到的礼物金币数
    public int goldCount = 0;
    /**
     * clearRunData leaves these three fields unchanged, so their values carry over from one room
     * to the next.
     */
    public int prevLiveUid;
    public int preLiveStayTime;
    public int preLiveCardPos;

    public boolean isPlayerRoomChat;
    public boolean isPhoning;//是否在电话连线中
    public boolean isSioConnected; //是否sioConnected

    /**
     * Both start at -1, and clearRunData does not reset them.
     */
    public int mLoadMoreLimit = -1;
    public int mTotalPageNum = -1;

    /**
     * The constructor fills the static hostUrl from the stored preference, so the array is
     * non-null even before setHostUrl runs. The pipe is escaped because String.split takes a
     * regular expression.
     */
    private RoomManager() {
        hostUrl = PreferenceStore.getInstance().getString(HOST_URL, "").split("\\|");
    }

    /**
     * The holder is initialized on the first ins() call, and JVM class initialization makes sure
     * exactly one RoomManager is created, even when several threads call ins() at once.
     */
    private static class InstanceHolder {
        private final static RoomManager instance = new RoomManager();
    }

    /**
     * Ins room manager.
     *
     * @return the room manager
     */
    public static RoomManager ins() {
        return InstanceHolder.instance;
    }

    public static final String HOST_URL = "host_url";
    /**
     * Static and public, written by both the constructor and setHostUrl; each element is one
     * pipe-separated segment of the stored setting.
     */
    public static String[] hostUrl;

    /**
     * Used as the context for dialogs and the charge screen. clearRunData sets it to null, so a
     * runnable posted earlier can find it gone when it finally runs.
     */
    public Activity roomActivity; // 房间所在的Activity

    public RoomUserInfoBaseDialog.RoomUserInfoListener privateChatListener; // 私聊

    public int fromUid;

    public boolean hasFollowedHost = false; // 是否已关注主播

    /**
     * Send gift.
     *
     * @param info the info
     */
    public void sendGift(GiftSendInfo info) {
        // Forwards straight to RoomGiftApi; the reply comes back later as a socket message that
        // handleGift processes.
        RoomGiftApi.sendGift(info);
    }

    /**
     * Send gift.
     *
     * @param info       the info
     * @param sendDelete the send delete
     */
    public void sendGift(GiftSendInfo info, int sendDelete) {
        RoomGiftApi.sendGift(info, sendDelete);
    }

    /**
     * Continue gift end.
     *
     * @param param the param
     */
    public void continueGiftEnd(ReqContinueGiftEndParam param) {
        RoomGiftApi.continueGiftEnd(param);
    }

    /**
     * Send free star gift.
     *
     * @param giftId         the gift id
     * @param numberOfGifts  the number of gifts
     */
    public void sendFreeStarGift(int giftId, int numberOfGifts) {
        RoomGiftApi.sendFreeStarGift(giftId, numberOfGifts);
    }

    /**
     * Send game gift.
     *
     * @param info the info
     */
    public void sendGameGift(GiftSendInfo info) {
        // Takes the same RoomGiftApi.sendGift(info) path as the one-argument sendGift.
        RoomGiftApi.sendGift(info);
    }

    /**
     * Follow anchor.
     *
     * @param callback the callback
     */
    public void followAnchor(final BridgeCallback callback) {
        // Fails at once when there is no room creator to follow, or when the current uid is 0.
        if (creator == null) {
            callback.fail();
            return;
        }
        if (UserManager.getInstance().getUid() == 0) {
            callback.fail();
            return;
        }
        UserInfoCtrl.followUser(creator, new UserService.UserFollowCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFollowStatus(boolean followed) {
                // Only a true follow status reports success; a false status calls neither success
                // nor fail on the callback.
                if (followed) {
                    callback.success();
                }
                AppLogger.info("");
            }

            @Override
            public void onFail() {
                callback.fail();
            }
        });
    }

    @Override
    public void onMessage(String event, JSONObject json) {
        // Each branch compares the event name, and the first branch that matches handles the
        // message, so the order of these checks decides which handler runs.
        if ("".equals(event) || "".equals(event)) {
            //用户加入直播间
            joinRoom(json);
            // The null check keeps logging from throwing, but joinRoom has already read the
            // payload by this point.
            AppLogger.debug(json == null ? "" : json.toString());
        } else if ("s.live_data".equals(event)) {
            roomLiveData(json);
        } else if ("".equals(event)) {
            PublicMessageManager.getInstance().dispatchParsedMessages(json);
        } else if ("".equals(event)) {
            PublicMessageManager.getInstance().dispatchParsedMessages(json);
        } else if ("".equals(event)) {//禁言
            isForbidChat = true;
        } else if ("".equals(event) || "".equals(event)) {//解除禁言
            isForbidChat = false;
        } else if ("".equals(event)) {
            handleServerForbidCompetence(json);
        } else if ("".equals(event)) {
            showKickPersonBackToast(json);
        } else if ("".equals(event)) {//提示禁言操作成功

            ToastDispatcher.show(ResourceUtils.getString(R.string.room_roomuser_forbidchat_success));

        } else if ("".equals(event)) {//提示删除禁言操作成功

            ToastDispatcher.show(ResourceUtils.getString(R.string.room_roomuser_del_forbidchat_success));

        } else if ("".equals(event)) {
            handleGift(json);
        } else if ("".equals(event)) {//处理使用免费礼物
            handleFreeGiftGift(json);

        } else if ("".equals(event)) {
            forceOut(json);
        } else if ("".equals(event)) {
            secretForceOut(json);
        } else if ("".equals(event)) {
            handleBarrage(json);
        } else if ("".equals(event)) {
            handleReduceUser(json);
        } else if ("".equals(event)) {
            handleInviteUser(json);
        } else if ("".equals(event)) {
            JSONObject jitem = json.optJSONObject("");
            // Without a status item the code stays -1, and SioMessage decides from the code and
            // message whether the send succeeded; only a failure posts EmojiSendFailEvent.
            int statusCode = -1;
            String message = null;
            if (jitem != null) {
                statusCode = jitem.optInt("err", -1);
                message = jitem.optString("", null);
            }
            SioMessage sioMessage = new SioMessage(statusCode, message);

            if (!sioMessage.isSuccess()) {
                EventBus.getDefault().post(new EmojiSendFailEvent());
            }

        } else if ("c.setRoomPwd".equals(event) || "c.setRoomPwdRoomBoard".equals(event)) {
            JSONObject jitem = json.optJSONObject("");
            int statusCode = -1;
            String message = "";
            String lockType = "";
            if (jitem != null) {
                statusCode = jitem.optInt("err", -1);
                message = jitem.optString("", "");
            }

            // On a 0 status, the lock type and the toast text come from the top level of the
            // payload, not from the status item.
            if (statusCode == 0) {
                lockType = json.optString("lock_type");
                message = json.optString("toast");
            }

            // The room-board variant always posts an empty message, whatever the status was.
            if ("c.setRoomPwdRoomBoard".equals(event)) {
                message = "";
            }
            EventBus.getDefault().post(new AudioRoomPwdEvent(statusCode, message, lockType));
        }
    }

    private void handleReduceUser(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject jitem = json.optJSONObject("");
        if (jitem == null) {
            return;
        }
        // optInt returns 0 when err is absent, so a status item without err shows the success
        // toast.
        if (jitem.optInt("err") == 0) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.reduce_user_success));
        } else {
            ToastDispatcher.show(ResourceUtils.getString(R.string.operation_failure));
        }
    }

    private void handleInviteUser(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject jitem = json.optJSONObject("");
        if (jitem == null) {
            return;
        }
        if (jitem.optInt("err") == 0) {
            ToastDispatcher.show("");
        } else {
            ToastDispatcher.show("");
        }
    }

    private void handleBarrage(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject jitem = json.optJSONObject("");
        if (jitem == null) {
            return;
        }
        // Only err -8 gets a reaction here; every other code, including success, is ignored.
        if (-8 == jitem.optInt("err")) {
            ToastDispatcher.show(jitem.optString(""));

            // Dialogs must be created on the main thread, and socket messages arrive elsewhere, so
            // the dialog is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {


                    DialogHelper.showTwoButtonDialog(roomActivity, ResourceUtils.getString(R.string.global_tip), ResourceUtils.getString(R.string.charge_not_enough_goldcoin), new InkeDialogTwoButton.DialogButtonListener() {
                        @Override
                        public void onCancel(InkeDialogTwoButton dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(InkeDialogTwoButton dialog) {
                            dialog.dismiss();

                            // Multi-person lives open the charge screen with the "mlive" source
                            // and all others with "live"; each branch then sends the same recharge
                            // tracking record.
                            if (null != getCurrentLive() && getCurrentLive().isMultiLive()) {
                                ServiceCenter.get(ChargeService.class).openCharge(roomActivity, "mlive", "click_charge");
                                TrackPayFirstRecharge trackRecharge = new TrackPayFirstRecharge();
                                trackRecharge.enter = "";
                                trackRecharge.stage = "";
                                Trackers.getInstance().sendTrackData(trackRecharge);
                            } else {
                                ServiceCenter.get(ChargeService.class).openCharge(roomActivity, "live", "click_charge");
                                TrackPayFirstRecharge trackRecharge = new TrackPayFirstRecharge();
                                trackRecharge.enter = "";
                                trackRecharge.stage = "";
                                Trackers.getInstance().sendTrackData(trackRecharge);
                            }

                        }
                    });
                }
            });

        }
    }

    private void handleGift(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject jitem = json.optJSONObject("");
        if (jitem == null) {
            return;
        }

        // Error codes are checked in a fixed order: 20003/20001 first, then the negative codes,
        // then 0, and any other value falls to the last branch, which shows a toast and logs.
        int errCode = jitem.optInt("err");
        // These two codes show a toast and post GiftWallEvent(-2), then return early, so they skip
        // GiftLogger.
        if (20003 == errCode || 20001 == errCode) {
            ToastDispatcher.show(jitem.optString(""));
            EventBus.getDefault().post(new GiftWallEvent(-2));
            return;
        }

        if (-16 == errCode) {
            ToastDispatcher.show(jitem.optString(""));

            GiftLogger.log(json, errCode + "", jitem.optString(""));

        } else if (-8 == errCode) {
            // The outer null check avoids posting when there is no room screen. The inner check is
            // still needed because clearRunData can clear roomActivity before the runnable runs.
            if (null != roomActivity) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (roomActivity == null) {
                            return;
                        }
                        if (null != getCurrentLive() && getCurrentLive().isMultiLive()) {
                            ServiceCenter.get(ChargeService.class).openCharge(roomActivity, "mlive", "click_charge");
                            TrackPayFirstRecharge trackRecharge = new TrackPayFirstRecharge();
                            trackRecharge.enter = "";
                            trackRecharge.stage = "";
                            Trackers.getInstance().sendTrackData(trackRecharge);
                        } else {
                            ServiceCenter.get(ChargeService.class).openCharge(roomActivity, "live", "click_charge");
                            TrackPayFirstRecharge trackRecharge = new TrackPayFirstRecharge();
                            trackRecharge.enter = "";
                            trackRecharge.stage = "";
                            Trackers.getInstance().sendTrackData(trackRecharge);
                        }
                        // The gift wall refresh is posted only after the charge screen has been
                        // opened on the main thread.
                        EventBus.getDefault().post(new GiftWallRefreshEvent());
                    }
                });
            }
            // The toast and the log still run when roomActivity is null and no charge screen is
            // opened.
            ToastDispatcher.show(jitem.optString(""));

            GiftLogger.log(json, errCode + "", jitem.optString(""));

        } else if (-17 == errCode) {
            ToastDispatcher.show(jitem.optString(""));

            GiftLogger.log(json, errCode + "", jitem.optString(""));

        } else if (-10 == errCode) {

            ToastDispatcher.show(jitem.optString(""));

            GiftLogger.log(json, errCode + "", jitem.optString(""));

        } else if (-22 == errCode) {

            ToastDispatcher.show(jitem.optString(""));

            GiftLogger.log(json, errCode + "", jitem.optString(""));
            // The gift object is parsed only when it has both required fields. Its id is then
            // replaced with the top-level value, and the result is posted as a type-54 wall update
            // holding that single gift.
            JSONObject giftObj = json.optJSONObject("gift");
            int giftId = json.optInt("");
            if (null != giftObj) {
                AppLogger.info("", giftObj);
                boolean hasFirstField = giftObj.has("");
                boolean hasSecondField = giftObj.has("");
                if (hasFirstField && hasSecondField) {
                    GiftModel giftModel = JsonParser.fromJson(giftObj.toString(), GiftModel.class);
                    giftModel.id = giftId;
                    RoomGiftWallUpdate data = new RoomGiftWallUpdate();
                    data.tp = 54;
                    data.gifts = new ArrayList<GiftModel>();
                    data.gifts.add(giftModel);
                    EventBus.getDefault().post(data);
                }
            }

        } else if (errCode == 0) {

            // When this field equals 4, a plain GiftWallEvent is posted and no balance, upgrade or
            // gift handling follows.
            if (json.optInt("") == 4) {
                EventBus.getDefault().post(new GiftWallEvent());
                return;
            }

            // optDouble returns NaN for a missing key, and NaN >= 0 is false. So AccountEntry is
            // posted only when both amounts are present and not negative; for example, amounts
            // 12.0 and 3.5 post "12.0" and "3.5".
            double firstAmount = json.optDouble("");
            double secondAmount = json.optDouble("");

            if (firstAmount >= 0 && secondAmount >= 0)
                EventBus.getDefault().post(new AccountEntry(String.valueOf(firstAmount), String.valueOf(secondAmount), -1, -1));

            GiftLogger.log(json);

            JSONObject upgradeJson = json.optJSONObject("upgrade_gift");
            // An upgrade_gift object becomes a type-62 wall update; the same model is also set as
            // the shortcut gift. Only the gift id is carried over, through parseUpgradeGiftModel.
            if (null != upgradeJson) {
                GiftDynamicInfo info = JsonParser.fromJson(upgradeJson.toString(), GiftDynamicInfo.class);
                RoomGiftWallUpdate data = new RoomGiftWallUpdate();
                data.tp = 62;
                data.gifts = new ArrayList<GiftModel>();
                GiftModel giftModel = parseUpgradeGiftModel(info);
                data.gifts.add(giftModel);
                data.shortcutGiftModel = giftModel;
                EventBus.getDefault().post(data);
            }
            JSONObject giftObj = json.optJSONObject("gift");
            int giftId = json.optInt("");
            // This runs after the upgrade block, so one reply can post both a type-62 and a
            // type-54 update.
            if (null != giftObj) {
                AppLogger.info("", giftObj);
                if (giftObj.has("")) {
                    GiftModel giftModel = JsonParser.fromJson(giftObj.toString(), GiftModel.class);
                    giftModel.id = giftId;
                    RoomGiftWallUpdate data = new RoomGiftWallUpdate();
                    data.tp = 54;
                    data.gifts = new ArrayList<GiftModel>();
                    data.gifts.add(giftModel);
                    EventBus.getDefault().post(data);
                }
            }
        } else {

            ToastDispatcher.show(jitem.optString(""));

            GiftLogger.log(json, errCode + "", jitem.optString(""));
        }

    }

    private void handleFreeGiftGift(JSONObject json) {
        if (json == null) {
            return;
        }

        JSONObject jitem = json.optJSONObject("");
        if (jitem == null) {
            return;
        }
        // Success produces no feedback; any non-zero err shows the server's text as a toast.
        if (jitem.optInt("err") != 0) {
            ToastDispatcher.show(jitem.optString(""));
        }
    }

    private void handleServerForbid(JSONObject json) {
        if (json == null) {
            return;
        }
        // The loop overwrites role on each pass, so only the last element's role counts. A
        // JSONException ends parsing early and leaves role and flag as they were when it was
        // thrown.
        JSONArray list = null;
        String role = "";
        String flag = "";
        try {
            list = json.getJSONArray("");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                role = item.optString("");
            }
            flag = json.getString("");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The manager flag is set from the role first, and the dialog below then depends on that
        // new value together with the flag.
        if ("".equals(role)) {
            AudioEngineManager.getInstance().setManager(true);
        } else {
            AudioEngineManager.getInstance().setManager(false);
        }

        if (AudioEngineManager.getInstance().isManager() && "".equals(flag)) {
            // Posted to the main looper because dialogs need the UI thread; the runnable also
            // skips the dialog when roomActivity is gone.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (roomActivity != null) {
                        DialogHelper.showOneButtonDialog(roomActivity, ResourceUtils.getString(R.string.global_tip), ResourceUtils.getString(R.string.room_be_sendmanager), ResourceUtils.getString(R.string.confirm), new InkeDialogOneButton.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.cancel();
                            }
                        });
                    }
                }
            });
        } else if (!AudioEngineManager.getInstance().isManager() && "".equals(flag)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (roomActivity != null) {
                        DialogHelper.showOneButtonDialog(roomActivity, ResourceUtils.getString(R.string.global_tip), ResourceUtils.getString(R.string.room_be_cancelmanager), ResourceUtils.getString(R.string.confirm), new InkeDialogOneButton.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.cancel();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 处理服务器返回的用户权限
     */
    private void handleServerForbidCompetence(JSONObject json) {
        // The role array is read from one of two keys, and the flag is optional. If the array is
        // missing under the key that is used, getJSONArray throws, and the catch leaves the roles
        // unchanged.
        if (json == null) return;
        JSONArray list;
        String flag;
        try {
            if (json.has("")) {
                list = json.getJSONArray("");
            } else {
                list = json.getJSONArray("");
            }

            if (json.has("")) {
                flag = json.optString("");
            } else {
                flag = "";
            }

            // Matching items can only switch the manager and super-manager flags on; a non-empty
            // list never clears them.
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String temp = item.optString("");

                if (temp != null && "".equals(temp)) {
                    AudioEngineManager.getInstance().setManager(true);
                }

                if ("".equals(temp)) {
                    AudioEngineManager.getInstance().setSuperManager(true);
                }
            }
            // Both roles are cleared only when the flag matches and the list is empty, which is
            // how a removal reaches this method.
            if (flag != null && flag.equals("") && list.length() == 0) {
                AudioEngineManager.getInstance().setManager(false);
                AudioEngineManager.getInstance().setSuperManager(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showManagerTost(String notice) {
        // Does the same manager-change check as handleServerForbid, but its dialogs have no title
        // and it takes the flag as a parameter.
        if (AudioEngineManager.getInstance().isManager() && "".equals(notice)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (roomActivity != null) {
                        DialogHelper.showOneButtonDialog(roomActivity, ResourceUtils.getString(R.string.room_be_sendmanager), ResourceUtils.getString(R.string.confirm), new InkeDialogOneButton.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.cancel();
                            }
                        });
                    }
                }
            });
        } else if (!AudioEngineManager.getInstance().isManager() && "".equals(notice)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (roomActivity != null) {
                        DialogHelper.showOneButtonDialog(roomActivity, ResourceUtils.getString(R.string.room_be_cancelmanager), ResourceUtils.getString(R.string.confirm), new InkeDialogOneButton.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.cancel();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 提示踢人操作的结果
     */
    private void showKickPersonBackToast(JSONObject json) {
        if (json == null) {
            return;
        }

        JSONObject jitem = json.optJSONObject("");
        if (jitem == null) {
            return;
        }
        // optInt gives 0 when err is missing, so such a reply shows the success toast. Codes other
        // than -11, -7, -2 and 0 show nothing.
        int err = jitem.optInt("err");
        switch (err) {
            case -11: {
                ToastDispatcher.show(ResourceUtils.getString(R.string.kick_person_not_in_room));
            }
            break;
            case -7: {
                ToastDispatcher.show(ResourceUtils.getString(R.string.kick_person_no_permission));
            }
            break;
            case -2: {
                ToastDispatcher.show(ResourceUtils.getString(R.string.kick_person_fail));
            }
            break;
            case 0: {
                ToastDispatcher.show(ResourceUtils.getString(R.string.kick_person_success));
            }
            break;
            default:
                break;
        }
    }

    private void secretForceOut(JSONObject json) {
        String notice = "";
        if (json != null) {
            notice = json.optString("");
        }

        // When the payload is null or has no notice, a built-in Chinese notice text is used
        // instead.
        if (TextUtils.isEmpty(notice)) {
            notice = "您已经被请出房间";
        }

        EventBus.getDefault().post(new SystemEvent("SECRET_FORCE_OUT", notice));

    }

    /**
     * Set by joinRoom on err -3. The next forceOut call clears it and returns without notifying,
     * so exactly one kick after a session expiry is dropped.
     */
    private boolean sessionExpire = false;

    /**
     * 被踢
     */
    private void forceOut(JSONObject json) {
        if (json == null) {
            return;
        }
        if (sessionExpire) {
            sessionExpire = false;
            return;
        }
        String notice = json.optString("");
        if (TextUtils.isEmpty(notice)) {
            notice = ResourceUtils.getString(R.string.room_live_kickedout);
        }
        // optString never returns null, so from.equals below cannot throw.
        String from = json.optString("from");
        // 剩余时间大于0时倒计时踢出，等于0时直接踢出
        long remainingTime = json.optLong("remaining_time");
        if ("logout".equals(from)) {
            EventBus.getDefault().post(new SystemEvent("USER_LOGOUT", notice, remainingTime));
        } else if (from.equals("")) {
            // A positive time starts a countdown through KickPersonEvent, and 0 kicks at once. A
            // negative value posts nothing in this branch.
            if (remainingTime > 0) {
                EventBus.getDefault().post(new KickPersonEvent(notice, remainingTime));
            }
            if (remainingTime == 0) {
                EventCenter.getInstance().post(3014, 0, 0, notice);
                EventBus.getDefault().post(new ForceOutEvent(notice));
            }
        } else {
            // Any other source kicks at once, no matter what remaining_time says. It posts code
            // 3014 to EventCenter as well as ForceOutEvent, the same as the zero-time case.
            EventCenter.getInstance().post(3014, 0, 0, notice);
            EventBus.getDefault().post(new ForceOutEvent(notice));
        }
    }

    /**
     * 入会
     */
    private synchronized void joinRoom(JSONObject json) {
        // The connection is marked as up before the join result is checked, so this flag is true
        // even when the join fails. The method is synchronized on the same instance lock as
        // clearRunData, so the two never interleave.
        isSioConnected = true;
        RoomManager.ins().currentUser = UserManager.getInstance().getCurrentUser();
        RoomManager.ins().heartColor = MessageParser.parseHeartColor(json.optJSONArray(""));
        int forbidden = json.optInt("");
        if (FORBID_CHAT == forbidden) { //被禁言
            isForbidChat = true;
        } else {//未禁言
            isForbidChat = false;
        }
        // e_msg keeps this resource text only when the status item is missing. When the item is
        // there, its message replaces it, with an empty string as the fallback.
        String e_msg = ResourceUtils.getString(R.string.room_live_error_join_fail);
        int err = 0;
        JSONObject jsObj = json.optJSONObject("");
        // With no status item, err stays 0 and the join counts as a success; with an item that
        // lacks err, err becomes -1.
        if (jsObj != null) {
            err = jsObj.optInt("err", -1);
            e_msg = jsObj.optString("", "");
        }

        // Error routing: -7 cannot join, -3 marks the session as expired for forceOut, -6 and -16
        // count as blacklisted, and every other non-zero code goes to EventCenter as 3015 with the
        // err and the raw payload.
        if (err != 0) {
            if (-7 == err) {
                EventBus.getDefault().post(new SystemEvent("CANT_JOIN_ROOM", e_msg));
            } else if (err == -3) {
                sessionExpire = true;
                EventBus.getDefault().post(new SystemEvent("SESSION_EXPIRE", e_msg));
            } else if (err != -6 && err != -16) {//非黑名单的登录失败
                EventCenter.getInstance().post(3015, err, 0, json);
            } else {//黑名单提示
                EventBus.getDefault().post(new SystemEvent("USER_BLACK_LIST", e_msg));
            }
        } else {//成功
            // A successful join posts code 3016 to EventCenter with no payload.
            EventCenter.getInstance().post(3016, 0, 0, null);
        }
    }

    private void roomLiveData(JSONObject json) {
        // Updates addressed to other users are ignored; only live data whose userid matches the
        // current uid is applied.
        if (json.optInt("userid") != UserManager.getInstance().getUid()) {
            return;
        }
        String liveid = json.optString("liveid");
        JSONArray liveDatas = json.optJSONArray("");
        // Only the first element of the array is read. A background entry is posted as
        // RoomBgChangeEvent and a non-empty name as RoomNameChangedEvent, both tagged with liveid.
        if (liveDatas != null && !liveDatas.isNull(0)) {
            JSONObject userinfo = liveDatas.optJSONObject(0);

            AppLogger.info("", userinfo.toString());
            if (userinfo.has("")) {
                RoomBgInfo roomBgInfo = (RoomBgInfo) JsonParser.fromJson(userinfo.optJSONObject("").toString(), (Type) RoomBgInfo.class);
                if (roomBgInfo != null) {
                    EventBus.getDefault().post(new RoomBgChangeEvent(liveid, roomBgInfo));
                }
            }

            if (userinfo.has("name")) {
                String name = userinfo.optString("name");
                if (!TextUtils.isEmpty(name)) {
                    EventBus.getDefault().post(new RoomNameChangedEvent(liveid, name));
                }
            }

        }
    }

    /**
     * Builds a model that has only the gift id copied from the dynamic info; every other field
     * keeps GiftModel's defaults.
     */
    private GiftModel parseUpgradeGiftModel(GiftDynamicInfo info) {
        GiftModel model = new GiftModel();
        model.id = info.gift_id;
        return model;
    }

    /**
     * Both times start at -1, but clearRunData sets them to 0.
     */
    private long enterTime = -1;// 开始进入直播间的时间
    private long enterSucessTime = -1;// 进入直播间成功的时间

    /**
     * 清除数据
     */
    public synchronized void clearRunData() {
        // Resets the room-run state when leaving. from, currentUser, heartColor, isLiveInfoGotten,
        // banGiftEffectList, isPlayerRoomChat, fromUid, sessionExpire, the page limits and the
        // prevLive/preLive fields are not reset here. roomHost becomes null, not its starting
        // empty string.
        currentLive = null;
        roominfoGetted = false;
        isInRoom = false;
        isForbidChat = false;
        isForbidBarrage = false;
        isStarted = false;
        isForbidLike = false;
        isForbidGift = false;
        isPauseChat = false;
        publish_addr = null;
        detect_fast_server = false;

        receivedGoldCount = 0;
        roomHost = null;
        connectStartTime = -1;
        chatFreq = 1;
        likeFreq = 0;
        giftFreq = 0;
        lastChatTime = -1;
        lastLikeTime = -1;
        roomActivity = null;
        currentAcco = null;
        isPhoning = false;
        privateChatListener = null;
        hasFollowedHost = false;
        goldCount = 0;
        creator = null;
        roomId = null;
        isSioConnected = false;
        enterSucessTime = 0;
        enterTime = 0;
    }

    public void setInRoom() {
        this.isInRoom = true;
    }

    /**
     * A null or empty value is ignored, so the current hostUrl and the stored value stay as they
     * are. Otherwise the array is replaced and the raw string is saved; apply() writes it to
     * storage asynchronously.
     */
    public static void setHostUrl(String urlInfo) {
        if (TextUtils.isEmpty(urlInfo)) {
            return;
        }
        hostUrl = urlInfo.split("\\|");
        PreferenceStore.getInstance().putString(HOST_URL, urlInfo);
        PreferenceStore.getInstance().apply();
    }

    /**
     * Static helper that compares the room creator's id with the logged-in uid, and returns false
     * when no creator is set.
     */
    public static boolean isCreator() {
        if (RoomManager.ins().creator == null) {
            return false;
        }
        return RoomManager.ins().creator.id == UserManager.getInstance().getUid();
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setEnterSucessTime(long enterSucessTime) {
        this.enterSucessTime = enterSucessTime;
    }

    /**
     * Gets live open time.
     *
     * @return the live open time
     */
    public long getLiveOpenTime() {
        // Gives the time taken to enter the room as success time minus start time; for example, a
        // start at 1000 and a success at 1450 give 450.
        return this.enterSucessTime - this.enterTime;
    }

    public long getSpendTime() {
        // Measured from enterTime to now; after clearRunData, enterTime is 0, so the result equals
        // the current epoch milliseconds.
        return System.currentTimeMillis() - enterTime;
    }

    /**
     * Gets gold count.
     *
     * @return the gold count
     */
    public int getGoldCount() {
        return goldCount;
    }

    /**
     * Is in room boolean.
     *
     * @return the boolean
     */
    public boolean isInRoom() {
        return isInRoom;
    }

    @Override
    public int getCurrentCreatorId() {
        // Returns 0 when no creator is loaded; that is the same value a creator with id 0 would
        // give.
        if (creator != null) {
            return creator.id;
        }
        return 0;
    }

    public LiveModel getCurrentLive() {
        return currentLive;
    }
}
