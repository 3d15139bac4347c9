/*
 * Holds a resource id together with its text content and a list of related users.
 */
package com.quavatro.cyvozo.business.room.entity

import com.quavatro.cyvozo.common.plugin.model.UserModel

data class RoomIntimateResInfo(
    var content: String = "",
    var resId: Int = 0,
    var users: List<UserModel> = emptyList()
) {
}
