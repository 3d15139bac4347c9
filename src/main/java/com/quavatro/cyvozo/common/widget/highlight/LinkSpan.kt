/*
 * Span used for the "link" action; it only gets HighlightSpan's styling and fast-click filtering.
 */
package com.quavatro.cyvozo.common.widget.highlight

import android.content.Context

/**
 * Description: 链接
 */
internal class LinkSpan(argument: String) : HighlightSpan(argument) {
    override fun onSpanClick(context: Context, argument: String) {
    }
}
