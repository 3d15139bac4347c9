/*
 * An Rx Func1 that turns a resource bean into its animation list for Optional.map chains, giving
 * null when the resource is null.
 */
package com.quavatro.cyvozo.view

import com.quavatro.cyvozo.render.EmojiEntity
import rx.functions.Func1

internal object AnimationExtractor : Func1<EmojiEntity.ResourceBea?, List<EmojiEntity.ResourceBea.AnimBean?>?> {
    override fun call(t: EmojiEntity.ResourceBea?): List<EmojiEntity.ResourceBea.AnimBean?>? {
        return animation(t)
    }

    private fun animation(t: EmojiEntity.ResourceBea?): List<EmojiEntity.ResourceBea.AnimBean?>? {
        return t?.animation
    }
}
