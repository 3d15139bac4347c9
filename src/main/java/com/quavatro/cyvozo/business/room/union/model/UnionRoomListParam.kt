/*
 * Holds the query fields for the guild room list request named in the annotation; unlike the user
 * list request, it has no paging fields.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations.ApiRequest
import com.quavatro.cyvozo.network.http.param.ParamEntity

@ApiRequest(url = "App_HOST/api/guild/guild_room_list", builder = InkeDefineUrlBuilder::class)
data class UnionRoomListParam(
        var backend_guild_id: Int = 0,
        var liveid: String = ""
) : ParamEntity()
