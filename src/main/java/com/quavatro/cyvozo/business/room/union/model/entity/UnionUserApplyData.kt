/*
 * Holds a join_status code and basic guild info; every field is nullable and defaults to null, so
 * callers must null-check each one.
 */
package com.quavatro.cyvozo.business.room.union.model.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.BaseModel

class UnionUserApplyData : BaseModel() {
    var join_status: Int? = null
    var guild_info: GuildInfo? = null

    class GuildInfo : ProguardKeep {
        var guild_icon: String? = null
        var guild_name: String? = null
        var guild_id: Int? = null
    }

}
