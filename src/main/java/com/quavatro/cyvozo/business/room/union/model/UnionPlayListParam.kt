/*
 * Holds the query fields for the guild user list request named in the annotation, paged by an
 * offset string and a size that defaults to 10.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations.ApiRequest
import com.quavatro.cyvozo.network.http.param.ParamEntity

@ApiRequest(url = "App_HOST/api/guild/guild_user_list", builder = InkeDefineUrlBuilder::class)
data class UnionPlayListParam(
        var backend_guild_id: Int = 0,
        var offset: String = "",
        var size: Int = 10,
        var liveid: String = ""
) : ParamEntity()
