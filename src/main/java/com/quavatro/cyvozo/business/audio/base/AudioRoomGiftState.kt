package com.quavatro.cyvozo.business.audio.base

/**
 * Whether the gift button shows its "new gifts" animation: set when a new gift configuration
 * version arrives, cleared when the user opens the gifts. Kept for the whole process, so every
 * audio room sees it.
 */
object AudioRoomGiftState {
    @Volatile
    var isNewGiftPending: Boolean = false
}
