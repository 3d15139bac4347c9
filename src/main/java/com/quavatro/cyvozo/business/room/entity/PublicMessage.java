package com.quavatro.cyvozo.business.room.entity;

import com.cyvozo.gift.giftwall.event.RoomGiftWallDataRefreshEvent;
import com.cyvozo.gift.fullscreen.model.GiftPlayLagModel;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.resource.WorthyGiftPubMessageModel;
import com.cyvozo.gift.spine.model.SpineHintModel;
import com.quavatro.cyvozo.business.game.bubble.entity.RewardPubMessageModel;
import com.quavatro.cyvozo.business.room.billboard.model.BillBoardEntity;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;
import com.quavatro.cyvozo.business.user.privilege.UpdatePrivilegeInfo;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.render.EmojiEntity;

import java.util.List;

/**
 * One message of a room's public screen, as MessageParser reads it from a room push ("tp") or as
 * the room builds it locally (chat input, emoji). type says what it is (1 chat, 8 gift, 13 entry
 * effect, 15 follow hint, 33 share warm-up, 69/72 runways, 71 background change, ...); each type
 * fills only its own fields, the rest keep their defaults.
 */
public class PublicMessage {

    /** The room this message belongs to. */
    public String liveId;
    public String showId;
    public int type;
    public String sub_tp;
    public String content;
    /** The extra text of a chat message ("ec"). */
    public String ec;
    public String title;
    public String pic;
    public String adr;
    public int time;
    public int num;
    public int uid;
    public int channelId;
    public int slt;
    public int used_for;
    /** Receiver uid of a push ("rcv"); the sender's own echo is dropped on it. */
    public int rcv;
    /** Whether the sender follows the host ("fs"). */
    public boolean fs;
    /** Shown in the chat list when 1 (the default when the push has no "show_chat"). */
    public int show_chat = 1;
    /** Built on this device rather than received from the room. */
    public boolean isLocalMessage;

    public UserModel fromUser;
    public UserModel toUser;
    public int toUserId;
    public List<UserModel> onlineUsers;
    public PrivilegeModel privilege_info;

    /** A star gift ("star_gift"): which gift and how many. */
    public int giftId;
    public int giftCount;

    /** Room coins after an increase ("iu"). */
    public int iu;
    public String live_pay_h5_url;

    /** Entry effect of a user ("jre"). */
    public int eid;
    public int commonResId;
    public int svgaCommonResId;
    public int vehicleResId;
    public boolean isSvgaResource = true;

    /** Gift messages: the gift in hand and, for a combo push, every gift of it. */
    public ServerGiftModel gift;
    public List<ServerGiftModel> gifts;
    public HeartColor heartColor;

    /** Runways: room ids that hide it ("live_blk"), and what was won. */
    public String[] blk;
    public boolean isRewardHigh;
    public WorthyGiftPubMessageModel worthyGift;

    public FollowHintModel followHintModel;
    public RoomChatShareModel roomChatShareModel;
    public String msgFrom;
    public int mMsgFromShareCount;

    public String emoji;
    public EmojiEntity emojiEntity;
    public RoomBgInfo roomBgInfo;
    public RoomGiftWallUpdate roomGiftWallUpdate;
    public RoomGiftWallDataRefreshEvent roomGiftWallDataRefresh;

    /** Level pushes ("ulu", "uulp"). */
    public RoomUserLevelUpdate roomUserLevelUpdate;
    /** The card hint of a gift's spine effect ("card_effect"). */
    public SpineHintModel mSpineHintModel;
    public BillBoardEntity billBoardEntity;
    public GuardStarEntity guardStarEntity;
    public GiftPlayLagModel mGiftPlayLagModel;
    public RoomHintTipModel roomHintTipModel;
    public RoomLiveNotice roomLiveNotice;
    public RoomPubTipsMsg roomPubTipsMsg;
    public UpdatePrivilegeInfo updatePrivilegeInfo;
    /** What a bubble game reward runway ("pub_reward") gave. */
    public RewardPubMessageModel reward;
    /** Intimate users who went on the mic together ("itm_onmic"). */
    public RoomIntimateResInfo intimateResInfo;

    public PublicMessage(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public String toString() {
        return "PublicMessage{liveId=" + liveId + ", type=" + type + ", content=" + content
                + ", from=" + (fromUser == null ? null : fromUser.id) + "}";
    }
}
