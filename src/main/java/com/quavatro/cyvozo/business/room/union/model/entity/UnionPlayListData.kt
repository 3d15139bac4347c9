/*
 * Models the guild user list response: member entries pairing a user with presence status, current
 * live id, skill card and relation, plus the paging fields offset, all_size and has_more.
 */
package com.quavatro.cyvozo.business.room.union.model.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.common.plugin.model.SkillCardInfo
import com.quavatro.cyvozo.common.plugin.model.UserModel

class UnionPlayListData : BaseModel() {
    var data: UnionPlayListInfo? = null

    class UnionPlayListInfo : ProguardKeep {
        var offset: String = ""
        var all_size: Int = 0
        /**
         * has_more is an Int flag rather than a Boolean, as inferred from its 0 default.
         */
        var has_more = 0
        var info: List<InfoBean>? = null

    }

    class StatusInfo : ProguardKeep {
        /**
         * These flags are nullable Ints, so a null in the response reaches callers and must be
         * compared rather than unboxed.
         */
        var is_in_room: Int? = 0
        var is_online: Int? = 0
    }

    class InfoBean : ProguardKeep {
        var user: UserModel? = null
        var status: StatusInfo? = null
        var current_liveid: String = ""

        var card: SkillCardInfo? = null
        var isFoot:Boolean = false
        var isSelected = false
        var relation: String = ""
    }


}
