package com.quavatro.cyvozo.business.audio.background.model

import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo

/** What the background selector shows: loading, a loaded page, or nothing to choose from. */
sealed class BackgroundState

class BackgroundLoading : BackgroundState()

class BackgroundLoaded(private val refresh: Boolean, private val bgList: List<RoomBgInfo>?) : BackgroundState() {
    /** True when the page replaces the list (the first page), false when it extends it. */
    fun isRefresh(): Boolean = refresh

    fun getBgList(): List<RoomBgInfo>? = bgList
}

class BackgroundEmpty : BackgroundState()
