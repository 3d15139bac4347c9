/*
 * Holds user and room counts, defaulting to 0, that outside code can read but not assign.
 */
package com.quavatro.cyvozo.business.room.union.model.entity

import com.quavatro.cyvozo.common.plugin.model.BaseModel

class UnionCountData : BaseModel() {

    var user_count: Int = 0
        private set
    var room_count: Int = 0
        private set
}
