/*
 * Translates a gift wall entry tag into the codes used elsewhere: toEnterCode gives the string
 * sent with tracking events, and getBizType gives the integer business type. isSameGift decides
 * whether a locally held gift and a server gift are the same one, choosing the matching key from
 * the server gift's bizType.
 */
package com.cyvozo.gift.giftwall.track;

import android.text.TextUtils;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;

public class GiftWallTypeHelper {
    /**
     * Tags are matched exactly, except gift_wall_social_game, which ignores case; null or an
     * unknown tag gives none. Example: gift_wall_room_land and gift_wall_room both give live.
     */
    public static String toEnterCode(String type) {
        if ("gift_wall_room".equals(type)) {
            return "live";
        } else if ("gift_wall_room_land".equals(type)) {
            return "live";
        } else if ("gift_wall_multi_room".equals(type)) {
            return "mlive";
        } else if ("gift_wall_liverecord".equals(type)) {
            return "record";
        } else if ("gift_wall_chat".equals(type)) {
            return "mess";
        } else if ("gift_wall_game".equals(type)) {
            return "game";
        } else if ("gift_wall_game_land".equals(type)) {
            return "game_landscape";
        } else if ("GIFT_WALL_GAME_LIVERECORD".equals(type)) {
            return "game_record";
        } else if ("GIFT_WALL_GAME_LIVERECORD_LAND".equals(type)) {
            return "game_record_landscape";
        } else if ("gift_wall_short_video".equals(type)) {
            return "feed";
        } else if ("gift_wall_audio".equals(type)) {
            return "radio";
        } else if ("gift_wall_social_game".equalsIgnoreCase(type)) {
            return "live_pk_game";
        } else if ("gift_wall_audio_record".equals(type)) {
            return "radio_record";
        } else if ("gift_wall_newbie_room".equals(type)) {
            return "newbie";
        } else {
            return "none";
        }
    }

    /**
     * 直播间 0
     * 回看直播间 21
     * 短视频 1
     * 游戏 2
     * 消息 20
     * 多人房 5
     * 亲密度礼物 1314
     * 兜底默认  0
     */
    public static int getBizType(String type) {
        // Null or an unknown tag falls back to 0, the same value as a room.
        if ("gift_wall_room".equals(type)) {
            return 0;
        } else if ("gift_wall_room_land".equals(type)) {
            return 0;
        } else if ("gift_wall_short_video".equals(type)) {
            return 1;
        } else if ("gift_wall_game".equals(type)) {
            return 2;
        } else if ("gift_wall_multi_room".equals(type)) {
            return 5;
        } else if ("gift_wall_social_game".equals(type)) {
            return 9;
        } else if ("gift_wall_chat".equals(type)) {
            return 20;
        } else if ("gift_wall_liverecord".equals(type)) {
            return 21;
        } else if ("gift_wall_game_land".equals(type)) {
            return 30;
        } else if ("GIFT_WALL_GAME_LIVERECORD".equals(type)) {
            return 31;
        } else if ("GIFT_WALL_GAME_LIVERECORD_LAND".equals(type)) {
            return 32;
        } else if ("gift_wall_audio".equals(type)) {
            return 10;
        } else if ("gift_wall_audio_record".equals(type)) {
            return 11;
        } else if ("gift_wall_newbie_room".equals(type)) {
            return 12;
        } else if ("gift_wall_intimate".equals(type)) {
            return 1314;
        } else {
            return 0;
        }
    }

    /**
     * When the server bizType is 2, gifts are matched by guuid using TextUtils.equals, which
     * treats two nulls as equal; otherwise they are matched by numeric id. Both branches also
     * require equal bizType, so a guuid match across types is rejected.
     */
    public static boolean isSameGift(GiftModel local, GiftModel server) {
        if (server.bizType == 2) {
            return TextUtils.equals(server.guuid, local.guuid)
                    && local.bizType == server.bizType;
        } else {
            return server.id == local.id
                    && local.bizType == server.bizType;
        }
    }
}
