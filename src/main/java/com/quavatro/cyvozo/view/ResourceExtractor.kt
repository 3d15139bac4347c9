/*
 * An Rx Func1 that takes an emoji entity to its resource bean, the step before the animation and
 * result extractors; a null entity gives null.
 */
package com.quavatro.cyvozo.view

import com.quavatro.cyvozo.render.EmojiEntity
import rx.functions.Func1

internal object ResourceExtractor: Func1<EmojiEntity?, EmojiEntity.ResourceBea?> {
    override fun call(t: EmojiEntity?): EmojiEntity.ResourceBea? {
        return resource(t)
    }

    private fun resource(t: EmojiEntity?): EmojiEntity.ResourceBea? {
        return t?.res
    }
}
