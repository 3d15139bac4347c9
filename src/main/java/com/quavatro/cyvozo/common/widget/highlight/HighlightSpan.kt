/*
 * Base for clickable highlight spans. It passes its constructor argument to the subclass's
 * onSpanClick, drops clicks that ClickUtils reports as too fast, and removes the default
 * underline.
 */
package com.quavatro.cyvozo.common.widget.highlight

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.quavatro.cyvozo.base.utils.android.ClickUtils

/**
 * Description: 可点击的span
 */
abstract class HighlightSpan(private val argument: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (ClickUtils.isFastClick(widget)) {
            return
        }
        onSpanClick(widget.context, argument)
    }

    abstract fun onSpanClick(context: Context, argument: String)

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
