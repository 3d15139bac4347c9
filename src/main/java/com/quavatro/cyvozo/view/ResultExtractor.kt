/*
 * An Rx Func1 that takes a resource bean to its result bean, whose url and duration drive the
 * result image; a null resource gives null.
 */
package com.quavatro.cyvozo.view

import com.quavatro.cyvozo.render.EmojiEntity
import rx.functions.Func1

internal object ResultExtractor : Func1<EmojiEntity.ResourceBea?, EmojiEntity.ResourceBea.ResultBean?> {
    override fun call(t: EmojiEntity.ResourceBea?): EmojiEntity.ResourceBea.ResultBean? {
        return result(t)
    }

    private fun result(t: EmojiEntity.ResourceBea?): EmojiEntity.ResourceBea.ResultBean? {
        return t?.result
    }
}
