/*
 * Request parameters for the guild count endpoint; UnionNetManager.getUnionCount fills
 * backend_guild_id and liveid by position, so the constructor order matters.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

@BuilderAnnotations.ApiRequest(url = "App_HOST/api/guild/guild_count_meta", builder = InkeDefineUrlBuilder::class)
data class UnionCountParam(var backend_guild_id: Int = 0,var liveid: String = "") : ParamEntity()
