/*
 * Highlight span that starts ZmxyAuthHelper authorization with its argument when clicked.
 */
package com.quavatro.cyvozo.common.widget.highlight

import android.content.Context
import zmxy.auth.sdk.helper.impl.ZmxyAuthHelper

/**
 * Description: 芝麻授权
 */
internal class AuthSpan(argument: String) : HighlightSpan(argument) {
    override fun onSpanClick(context: Context, argument: String) {
        ZmxyAuthHelper.authorize(context, argument, "")
    }
}
