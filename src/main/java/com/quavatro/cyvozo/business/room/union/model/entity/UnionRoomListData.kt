/*
 * Models the guild room list response, where each entry pairs a LiveModel with status flags; every
 * field except is_start_live has a private setter, so outside code only reads them.
 */
package com.quavatro.cyvozo.business.room.union.model.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.common.plugin.model.LiveModel

class UnionRoomListData : BaseModel() {

    var data: UnionRoomListInfo? = null
        private set

    /**
     * This wrapper carries no offset or has_more fields.
     */
    class UnionRoomListInfo : ProguardKeep {
        var info: List<InfoBean>? = null
            private set
    }

    class StatusInfo : ProguardKeep {
        var is_in_room = 0
            private set
        var is_online = 0
            private set
        var is_start_live = 0
    }

    class InfoBean : ProguardKeep {
        var live: LiveModel? = null
            private set
        var status: StatusInfo? = null
            private set
    }
}
