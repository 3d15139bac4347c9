/*
 * Holds the lucky-point answer as Gson fills it; data stays null when the answer carries no data
 * object, so readers must check it.
 */
package com.quavatro.cyvozo.business.user.account.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.common.plugin.model.BaseModel

/** The user's lucky points (api/bubble/luck_point, api/bubble/exchange). */
class MyLuckyPointModel : BaseModel() {
    var data: Data? = null

    class Data {
        var point = 0
        @SerializedName("max_hoe")
        var maxHoe = 0
        var description: String? = null
    }
}
