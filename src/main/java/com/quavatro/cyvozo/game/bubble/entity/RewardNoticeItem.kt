/*
 * Gson model of one notice item. The JSON key "c" maps to content and "from" maps to user, while
 * gift uses its own name as its key; all three fields are nullable.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.business.game.bubble.entity.RewardPubMessageModel
import com.quavatro.cyvozo.common.plugin.model.UserModel

data class RewardNoticeItem(@SerializedName("c")
                            val content: String?,
                            @SerializedName("from")
                            val user: UserModel?,
                            val gift: RewardPubMessageModel?) : ProguardKeep
