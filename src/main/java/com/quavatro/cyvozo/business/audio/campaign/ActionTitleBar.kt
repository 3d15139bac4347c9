/*
 * A FrameLayout title bar that inflates its own layout and passes taps on the back icon, the more
 * icon and the text action to one ActionCallback, dropping taps that ClickUtils reports as fast
 * clicks. The init block builds the views and applies the opaque style, so a bar is usable before
 * any setter is called. Callers then set the callback, the title, which right-hand control to show
 * and the display mode. The opaque and transparent styles each overwrite the background, icon and
 * text colours they touch.
 */
package com.quavatro.cyvozo.business.audio.campaign

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel
import kotlinx.android.synthetic.main.view_campaign_action_title_bar.view.*

class ActionTitleBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    // Null until setActionCallback runs; taps before then reach no one because of the safe calls
    // below.
    private var actionCallback: ActionCallback? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        View.inflate(context, R.layout.view_campaign_action_title_bar, this)
        action_back.setOnClickListener { v ->
            if (ClickUtils.isFastClick(v)) {
                return@setOnClickListener
            }
            actionCallback?.onBackClick()
        }
        action_more.setOnClickListener { v ->
            if (ClickUtils.isFastClick(v)) {
                return@setOnClickListener
            }
            actionCallback?.onMoreClick()
        }
        // The text action and the more icon both report onMoreClick; setRightAction decides which
        // of the two is visible.
        text_action.setOnClickListener { v ->
            if (ClickUtils.isFastClick(v)) {
                return@setOnClickListener
            }
            actionCallback?.onMoreClick()
        }
        // Uses the default mode 0, so every new bar starts opaque with its title shown.
        setDisplayMode()
    }

    fun setActionCallback(callback: ActionCallback) {
        actionCallback = callback
    }

    // 0 shows the opaque title bar, any other mode the transparent one
    fun setDisplayMode(mode: Int = 0) {
        if (mode == 0) {
            applyOpaqueStyle()
        } else {
            applyTransparentStyle()
        }
    }

    fun setTitle(title: String?) {
        // this.title is the synthetic view with id title, not the title parameter.
        this.title.text = title
    }

    fun setTitleEnable(enable: Boolean) {
        title.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setBackEnable(enable: Boolean) {
        action_back.visibility = if (enable) View.VISIBLE else View.GONE
    }

    // A null model leaves both right-hand views as they were. Type 1 shows only the icon, type 0
    // shows only the text with the model's text, and any other type hides both.
    fun setRightAction(model: RightButtonModel?) {
        if (model != null) {
            when(model.button.type) {
                1 -> {
                    text_action.visibility = View.GONE
                    action_more.visibility = View.VISIBLE
                }
                0 -> {
                    text_action.visibility = View.VISIBLE
                    action_more.visibility = View.GONE
                    text_action.text = model.button.text
                }
                else -> {
                    text_action.visibility = View.GONE
                    action_more.visibility = View.GONE
                }
            }
        }
    }

    private fun applyTransparentStyle() {
        setBackgroundColor(Color.TRANSPARENT)
        // Hides the title even if setTitleEnable(true) ran earlier; switching back to mode 0 makes
        // it visible again.
        title.visibility = View.GONE
        action_more.setImageResource(R.drawable.ic_web_action_info_light)
        text_action.setBackgroundResource(R.drawable.web_panel_text_action_bg)
        // 0xffffffff as ARGB is opaque white; toInt() is needed because the Long literal exceeds
        // Int range.
        text_action.setTextColor(0xffffffff.toInt())
    }

    private fun applyOpaqueStyle() {
        setBackgroundColor(0xffffffff.toInt())
        action_back.setImageResource(R.drawable.ic_action_back_dark)
        title.visibility = View.VISIBLE
        action_more.setImageResource(R.drawable.ic_web_action_info)
        text_action.setBackgroundColor(Color.TRANSPARENT)
        // Dark grey text on a transparent background, readable on the white bar set above.
        text_action.setTextColor(0xff333333.toInt())
    }

    interface ActionCallback {
        fun onBackClick()
        fun onMoreClick()
    }
}
