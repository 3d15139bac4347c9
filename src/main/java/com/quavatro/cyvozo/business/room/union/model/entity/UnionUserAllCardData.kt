/*
 * Models a response holding a user's card list inside a data object.
 */
package com.quavatro.cyvozo.business.room.union.model.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.common.plugin.model.CardInfo

class UnionUserAllCardData : BaseModel() {

    var data: DataBean? = null

    class DataBean : ProguardKeep {

        /**
         * The JSON key is cards while Kotlin code reads items, so renaming this property leaves
         * parsing unchanged.
         */
        @SerializedName("cards")
        var items: List<CardInfo>? = null
    }

}
