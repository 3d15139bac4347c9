/*
 * Routes incoming public room messages by their numeric type to the registered room listener, to
 * EventBus events, or to the stores that track online users and gold count. Raw JSON enters
 * through dispatchParsedMessages, which passes each parsed message to handleMessage; chat-like
 * types go through dispatchToRoom, which also backs up every non-null message to ClubManager. Gift
 * messages are turned into ContinueGiftMessage objects by RoomMsgTimerManager.buildGiftModel
 * before delivery. The listener is held weakly, and when it is gone most deliveries fall back to
 * EventBus unless the floating view is showing. Outgoing chat goes through send, which shows the
 * message locally before sending it.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cyvozo.gift.bus.event.GiftReceivedEvent;
import com.cyvozo.gift.bus.event.GiftUserEvent;
import com.cyvozo.gift.core.ContinueGiftMessage;
import com.cyvozo.gift.core.MainHandler;
import com.cyvozo.gift.delegate.event.EnterRoomEvent;
import com.cyvozo.gift.fullscreen.intimate.PlayIntimateSvgaEvent;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.room.api.RoomGiftApi;
import com.quavatro.cyvozo.business.room.event.RoomBgChangeEvent;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomIntimateResInfo;
import com.quavatro.cyvozo.business.room.entity.ServerGiftModel;
import com.quavatro.cyvozo.business.room.goldcount.LiveGoldCountStore;
import com.quavatro.cyvozo.business.room.onlineusernum.OnlineUserNumStore;
import com.quavatro.cyvozo.business.room.parser.LiveMessageEntityParser;
import com.quavatro.cyvozo.business.room.ui.model.OnlineUserNumData;
import com.quavatro.cyvozo.business.user.account.ui.view.LoginStatusEvent;
import com.quavatro.cyvozo.common.flux.StoreAction;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager;
import com.quavatro.cyvozo.event.EmojiMsgEvent;
import com.quavatro.cyvozo.game.bubble.entity.RewardNoticeItem;
import com.quavatro.cyvozo.game.bubble.repo.RewardNoticeStore;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.chatter.ChatterMessageEvent;
import com.quavatro.cyvozo.mechanism.event.LivePayH5Event;
import com.quavatro.cyvozo.mechanism.event.RoomNoticeEvent;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.render.EmojiEntity;

import java.lang.ref.WeakReference;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 处理房间所有公共消息的管理类，使用单例模式。
 */

public final class PublicMessageManager {
    /**
     * Held weakly so this long-lived singleton does not keep the room screen alive; hasListener
     * checks both the reference and its target.
     */
    private WeakReference<PublicMessageListener> listener;
    private static PublicMessageManager instance;

    private PublicMessageManager() {

    }

    /**
     * Implemented by the room UI: chat lines, gift animations and emoji each arrive on their own
     * callback.
     */
    public interface PublicMessageListener {
        void onMessageReceived(PublicMessage msg);

        void onGiftReceived(String liveId, ContinueGiftMessage giftMsg);

        void onEmojiReceived(EmojiEntity entity);
    }

    /**
     * Creates the single instance lazily; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized PublicMessageManager getInstance() {
        if (instance == null) {
            instance = new PublicMessageManager();
        }
        return instance;
    }

    /**
     * Hands the message to the listener if one is alive, and otherwise drops it for display. In
     * either case a non-null message is backed up to ClubManager, so ClubManager receives messages
     * even while no room UI is attached. Type 8 logs which branch was taken. A null message still
     * reaches a live listener.
     */
    public void dispatchToRoom(PublicMessage msg) {
        if (hasListener()) {
            if (msg != null && msg.type == 8) {
                AppLogger.info("PublicMessageManager_GiftMessage_dispatchMsgToRoom", "\u53ef\u4ee5\u5237\u65b0");
            }
            this.listener.get().onMessageReceived(msg);
        } else {
            if (msg != null && msg.type == 8) {
                AppLogger.info("PublicMessageManager_GiftMessage_dispatchMsgToRoom", "\u4e0d\u53ef\u4ee5\u5237\u65b0");
            }
        }

        if (msg != null) {
            AppLogger.info("PublicMessageManagerMessage_dispatchMsgToRoom","\u5907\u4efd\u5230ClubManagerInstance" );
            ClubManager.getInstance().backupMessage(msg);
        }

    }

    /**
     * Sends a chat message typed by the current user. If no user is logged in, it clears the user,
     * resets gift API state, posts a login status event, starts the login flow with SESSION_EXPIRE
     * and sends nothing.
     */
    public void send(Context context, PublicMessage msg) {
        UserModel userModel = UserManager.getInstance().getUser();
        if (userModel == null) {
            UserManager.getInstance().clearUser();
            RoomGiftApi.reset();
            EventBus.getDefault().post(new LoginStatusEvent(true));
            ServiceCenter.get(LoginService.class).login(context, "SESSION_EXPIRE");

            AppLogger.info("PublicMessageManager.send() userModel==null, return");
            return;
        }

        // Stamps the sender and the follow-host flag so the local copy carries them.
        msg.fromUser = userModel;
        msg.fs = RoomManager.ins().hasFollowedHost;

        // Shown locally first and then sent over the network with only the content, target user id
        // and privilege info, so the local echo does not wait for the server.
        dispatchToRoom(msg);
        RoomGiftApi.sendMessage(msg.content, msg.toUserId, msg.privilege_info);
    }

    /**
     * Switches on the numeric type, and types with no case are ignored. msg must be non-null
     * because its type is read at once; dispatchParsedMessages filters out nulls before calling.
     */
    public void handleMessage(PublicMessage msg) {

        switch (msg.type) {

            case 1:
                dispatchToRoom(msg);
                break;

            case 3:
                dispatchToRoom(msg);
                break;

            case 10:
                postTextMessage(msg);
                break;

            case 12:
                // Type 12 is posted three ways: as the message itself, wrapped as a chatter event,
                // and as a gift-user event carrying the type and uid.
                EventBus.getDefault().post(msg);
                EventBus.getDefault().post(new ChatterMessageEvent(msg));
                EventBus.getDefault().post(new GiftUserEvent(msg.type, msg.uid));

                break;

            case 13:
                onEnterRoomEffects(msg);
                break;

            case 14:
                updateGoldCount(msg);
                break;

            case 15:
                // Hosts get neither the chat line nor the follow hint; the return leaves
                // handleMessage directly, which here has the same effect as break.
                if (UserManager.getInstance().isHost()) {
                    return;
                }
                dispatchToRoom(msg);
                postFollowHint(msg);
                break;

            case 16:
                dispatchToRoom(msg);
                break;

            case 17:
                postTitledNotice(msg);
                break;

            case 19:

                dispatchToRoom(msg);
                break;

            case 4:
                // Type 4 carries the online count and user list, which are dispatched to
                // OnlineUserNumStore as an Update action.
                OnlineUserNumStore.getInstance().dispatch(
                        new StoreAction(
                                OnlineUserNumStore.OnlineUserNumAction.Update,
                                new OnlineUserNumData(msg.num, msg.onlineUsers)));

                break;

            case 8:
                AppLogger.info("PublicMessageManager_GiftMessage", "\u63a5\u6536\u5230\u793c\u7269\u6d88\u606f json= " + JsonParser.toJson(msg));

                // A type-8 message with no gifts list is handled here. With sub_tp gpub it only
                // shows as a chat line and plays no gift. Otherwise it shows as chat when
                // show_chat is 1 and is passed on with its single gift field, for which
                // buildGiftModel returns null when unset.
                if (CollectionUtils.isEmpty(msg.gifts)) {
                    if (msg.sub_tp != null && !msg.sub_tp.isEmpty() && msg.sub_tp.equals("gpub")) {
                        dispatchToRoom(msg);
                        break;
                    }
                    if (msg.show_chat == 1) {
                        dispatchToRoom(msg);
                    }
                    onGiftReceived(msg);
                    break;
                }


                // Each listed gift is placed into msg.gift in turn on the same message object, so
                // the chat line appears only for the first gift while every gift is delivered.
                // Example: 3 gifts with show_chat 1 give one dispatchToRoom call and three
                // onGiftReceived calls, and msg.gift is left holding the last gift.
                List<ServerGiftModel> models = msg.gifts;

                for (int i = 0; i < models.size(); i++) {
                    msg.gift = models.get(i);
                    if (i == 0 && msg.show_chat == 1)
                        dispatchToRoom(msg);
                    onGiftReceived(msg);
                }

                break;
            case 24:

                // Types 24 and 64 both post the room user level update object.
                EventBus.getDefault().post(msg.roomUserLevelUpdate);
                break;
            case 72:
                dispatchToRoom(msg);
                break;
            case 63:
                EventBus.getDefault().post(new LivePayH5Event(msg.live_pay_h5_url));
                break;
            case 51:
                EventBus.getDefault().post(msg.updatePrivilegeInfo);
                break;
            case 50:
                EventBus.getDefault().post(msg.guardStarEntity);
                break;
            case 64:
                EventBus.getDefault().post(msg.roomUserLevelUpdate);
                break;
            case 66:
            case 67:
                // Types 66 and 67 share this path, and only 67 also appears as a chat line.
                if (msg.type == 67) {
                    dispatchToRoom(msg);
                }
                if (msg.emojiEntity == null) {
                    return;
                }
                // When emoji are enabled, the listener plays them; with no listener they go on the
                // bus unless the floating view is showing. When emoji are disabled, a type-66
                // message with text is backed up to ClubManager instead; type 67 skips this
                // because dispatchToRoom already backed it up.
                if (this.emojiEnabled) {
                    if (hasListener()) {
                        this.listener.get().onEmojiReceived(msg.emojiEntity);
                    } else if (!FloatingViewManager.getInstance().isShowing()) {
                        EventBus.getDefault().post(new EmojiMsgEvent(msg.emojiEntity));
                    }
                } else if (msg.type != 67 && !TextUtils.isEmpty(msg.content)) {
                    ClubManager.getInstance().backupMessage(msg);
                }
                break;
            case 68:
                dispatchToRoom(msg);
                break;
            case 69:
                dispatchToRoom(msg);
                // High rewards with both a sender and a reward set also raise a reward bubble,
                // which is posted through MainHandler rather than set inline.
                if (msg.isRewardHigh && msg.fromUser != null && msg.reward != null) {
                    MainHandler.post(() -> postRewardBubble(msg));
                }
                break;
            case 70:
                // Shown only when the message's uid matches the current user's.
                if (msg.uid == UserManager.getInstance().getUid()) {
                    dispatchToRoom(msg);
                }
                break;
            case 71://房间背景图编辑
                //更新房间直播背景
                ClubManager.getInstance().updateRoomBg(msg.roomBgInfo);
                EventBus.getDefault().post(new RoomBgChangeEvent(msg.liveId, msg.roomBgInfo));
                break;
            case 73://亲密度资源
                // Plays the intimacy animation only when there are at least two users; the first
                // two become the pair, and any further users are ignored.
                RoomIntimateResInfo intimateResInfo = msg.intimateResInfo;
                if (intimateResInfo != null) {
                    if (intimateResInfo.getUsers().size() >= 2) {
                        PlayIntimateSvgaEvent playIntimateSvgaEvent = new PlayIntimateSvgaEvent();
                        playIntimateSvgaEvent.setContent(intimateResInfo.getContent());
                        playIntimateSvgaEvent.setFirstNick(intimateResInfo.getUsers().get(0).getNick());
                        playIntimateSvgaEvent.setFirstPortrait(intimateResInfo.getUsers().get(0).portrait);
                        playIntimateSvgaEvent.setSecondNick(intimateResInfo.getUsers().get(1).getNick());
                        playIntimateSvgaEvent.setSecondPortrait(intimateResInfo.getUsers().get(1).portrait);
                        playIntimateSvgaEvent.setResId(intimateResInfo.getResId());
                        EventBus.getDefault().post(playIntimateSvgaEvent);
                    }
                }
                break;
            case 34:
                postLiveNotice(msg);
                break;
            case 58:
                dispatchToRoom(msg);
                break;
            case 59:
                EventBus.getDefault().post(msg.billBoardEntity);
                break;
            case 53:
            case 54:
                // Types 53 and 54 both post the gift wall update.
                EventBus.getDefault().post(msg.roomGiftWallUpdate);
                break;

            case 55:
                EventBus.getDefault().post(msg.roomGiftWallDataRefresh);
                break;

            case 61:
                EventBus.getDefault().post(msg.roomHintTipModel);
                break;
            case 46:
                EventBus.getDefault().post(msg.mGiftPlayLagModel);
                break;
            case 32:
                dispatchToRoom(msg);
                break;
            case 33:
                dispatchToRoom(msg);
                break;
            case 25:
                dispatchToRoom(msg);
                break;

        }
    }

    /**
     * Publishes the bubble by setting the store's notice value; handleMessage calls it through
     * MainHandler.
     */
    private static void postRewardBubble(PublicMessage msg) {
        RewardNoticeItem item = new RewardNoticeItem(msg.content, msg.fromUser, msg.reward);
        RewardNoticeStore.INSTANCE.getNoticeLiveData().setValue(item);
    }

    /**
     * Posts the message itself on the bus; a null message or empty content is dropped.
     */
    private void postTextMessage(PublicMessage msg) {
        if (msg == null) {
            return;
        }

        if (TextUtils.isEmpty(msg.content)) {
            return;
        }
        EventBus.getDefault().post(msg);
    }

    /**
     * Delivers one gift. It is dropped when canReceiveGift is false or when buildGiftModel returns
     * null because no gift is set. The listener receives it with the live id; with no listener, a
     * GiftReceivedEvent is posted unless the floating view is showing.
     */
    private void onGiftReceived(PublicMessage msg) {
        if (msg == null) {
            AppLogger.info("PublicMessageManager_GiftMessage_onGiftReceived", "PublicMessage = null");
            return;
        }

        if (msg.type == 8) {
            AppLogger.info("PublicMessageManager_GiftMessage_onGiftReceived", "canReceiveGift = " + this.canReceiveGift);
        }

        if (!this.canReceiveGift) {
            return;
        }

        ContinueGiftMessage giftMsg = RoomMsgTimerManager.getInstance().buildGiftModel(msg);
        if (giftMsg == null) {
            return;
        }

        if (hasListener()) {
            this.listener.get().onGiftReceived(msg.liveId, giftMsg);
        } else {
            if (FloatingViewManager.getInstance().isShowing()) {
                return;
            }
            EventBus.getDefault().post(new GiftReceivedEvent(msg.liveId, giftMsg));
        }
    }

    /**
     * 进场特效
     */
    private void onEnterRoomEffects(PublicMessage msg) {

        // Entry effects need a sender with a nickname and are skipped while the floating view is
        // showing.
        if (msg == null) {
            return;
        }
        UserModel userModel = msg.fromUser;
        if (userModel == null || StringUtils.isEmpty(userModel.nick)) {
            return;
        }

        if (FloatingViewManager.getInstance().isShowing()) {
            return;
        }
        AppLogger.debug("niwaxx--PublicMessageManager--onEnterRoomEffects:\u89e3\u6790\u8fdb\u573a\u7279\u6548\uff0c\u5e76\u53d1\u9001\u4e8b\u4ef6");
        // Posted sticky so that a subscriber registering after this message still receives the
        // latest entry event; the event copies the resource ids the effect needs.
        EventBus.getDefault().postSticky(new EnterRoomEvent(msg.liveId, msg.type, userModel, msg.eid, msg.content, msg.commonResId, msg.svgaCommonResId, msg.isSvgaResource, msg.vehicleResId));
    }

    private void postFollowHint(PublicMessage msg) {
        if (msg == null || msg.followHintModel == null) {
            return;
        }

        FollowHintModel followHintModel = msg.followHintModel;
        EventBus.getDefault().post(followHintModel);
    }

    private void updateGoldCount(PublicMessage msg) {
        if (msg == null) {
            return;
        }

        // The count iu is stored on RoomManager and also dispatched to LiveGoldCountStore as an
        // Update action.
        RoomManager.ins().goldCount = msg.iu;
        LiveGoldCountStore.getInstance().dispatch(
                new StoreAction(
                        LiveGoldCountStore.LiveGoldCountAction.Update, msg.iu));
    }

    private void postTitledNotice(PublicMessage msg) {
        if (msg == null || msg.content == null) {
            return;
        }

        // Kind 1 is a titled notice; postLiveNotice uses kind 2 with the live notice object.
        EventBus.getDefault().post(new RoomNoticeEvent(1, msg.title, msg.content));
    }

    private void postLiveNotice(PublicMessage msg) {
        if (msg == null || msg.roomLiveNotice == null) {
            return;
        }

        EventBus.getDefault().post(new RoomNoticeEvent(2, msg.roomLiveNotice));
    }

    /**
     * Entry point for raw JSON: a null object is ignored, the parser's publicMessages list is
     * walked in order, and null entries are skipped.
     */
    public void dispatchParsedMessages(JSONObject jo) {
        if (jo == null) {
            return;
        }

        final List<PublicMessage> messages = LiveMessageEntityParser.parser(jo).publicMessages;

        for (PublicMessage message : messages) {
            if (message != null) {
                handleMessage(message);
            }
        }
    }

    /**
     * Wrapped in a new weak reference; passing null makes hasListener false, which sends later
     * messages to the EventBus fallbacks.
     */
    public void setListener(PublicMessageListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    private boolean hasListener() {
        return (this.listener != null && this.listener.get() != null);
    }

    /**
     * Defaults to true, is changed by setEmojiEnabled, and is read only for types 66 and 67.
     */
    private boolean emojiEnabled = true;

    /**
     * Public flag that defaults to true; when false, onGiftReceived drops every gift, while the
     * chat lines for gift messages are still dispatched.
     */
    public boolean canReceiveGift = true;


    public void setEmojiEnabled(boolean b) {
        this.emojiEnabled = b;
    }

}
