/*
 * Response model for the room tied to a user. The payload holds a live status and the host's live
 * info, and its helpers read the creator's nick and portrait behind null checks on live_info and
 * creator.
 */
package com.quavatro.cyvozo.user.room.model.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.io.Serializable;

public class UserRelationRoomModel extends BaseModel {
    public UserRelationRoomData data;

    public static class UserRelationRoomData implements Serializable {
        /**
         * A fixed serialVersionUID keeps earlier serialized copies readable after the class
         * changes.
         */
        private static final long serialVersionUID = 3046424776884278947L;
        /**
         * 主播开播状态: 1 正在直播
         */
        public int status;
        /**
         * 主播的开播信息
         */
        public LiveModel live_info;

        /**
         * Status 1 alone is not enough: live_info and its creator must also be present.
         */
        public boolean isInRoom() {
            return this.status == 1 && live_info != null && live_info.creator != null;
        }

        /**
         * Returns an empty string when data is missing, while getCreatorHead returns null in the
         * same case, so callers must null-check only the portrait.
         */
        public String getCreatorName() {
            if (live_info != null && live_info.creator != null) {
                return live_info.creator.nick;
            } else {
                return "";
            }
        }

        public String getCreatorHead() {
            if (live_info != null && live_info.creator != null) {
                return live_info.creator.getPortrait();
            } else {
                return null;
            }

        }
    }
}
