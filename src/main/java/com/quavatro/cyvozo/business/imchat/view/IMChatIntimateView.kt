/*
 * Inflates the chat intimacy layout into this frame and forwards a value and total to the
 * IMIntimateView inside it.
 */
package com.quavatro.cyvozo.business.imchat.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.quavatro.cyvozo.R

class IMChatIntimateView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {


    init {
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.view_chatting_intimate, this)
    }

    fun updateIntimateView(value: Int, total: Int) {
        // The child is looked up on every call, so the layout must contain intimate_view or this
        // throws.
        findViewById<IMIntimateView>(R.id.intimate_view).setValue(value, total)

    }

}
