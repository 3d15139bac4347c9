/*
 * An Rx Func1 that turns an emoji entity into its description bean, or null when the entity is
 * null.
 */
package com.quavatro.cyvozo.view

import com.quavatro.cyvozo.render.EmojiEntity
import rx.functions.Func1

internal object DescExtractor : Func1<EmojiEntity?, EmojiEntity.DescBean?> {
    override fun call(t: EmojiEntity?): EmojiEntity.DescBean? {
        return desc(t)
    }

    private fun desc(t: EmojiEntity?): EmojiEntity.DescBean? {
        return t?.desc
    }
}
