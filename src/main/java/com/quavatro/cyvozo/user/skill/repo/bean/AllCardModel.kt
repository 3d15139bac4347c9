/*
 * Holds the card list that Gson reads from the JSON key "cards"; the list may be null.
 */
package com.quavatro.cyvozo.user.skill.repo.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.CardInfo

data class AllCardModel(
        @SerializedName("cards")
        var items: List<CardInfo>?
) : ProguardKeep
