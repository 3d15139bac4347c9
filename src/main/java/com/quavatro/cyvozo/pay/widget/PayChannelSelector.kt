/*
 * Lets the user pick between two payment channels and keeps the choice in currentChannel.
 * initViews inflates the layout and routes all three channel views to onClick, while
 * selectedChannel offers the same switch from code. Both paths swap the checked and unchecked
 * backgrounds themselves, so they must stay in step. The channel_more view only reveals the hidden
 * alipay option and does not change the selection.
 */
package com.quavatro.cyvozo.pay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils

class PayChannelSelector @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    companion object {
        /**
         * The two ids are consecutive, so the setter's range check CHANNEL_WECHAT..CHANNEL_ALIPAY
         * accepts exactly these two values.
         */
        const val CHANNEL_WECHAT = 1
        const val CHANNEL_ALIPAY = 2
    }

    private var currentChannel: Int = CHANNEL_WECHAT

    var selectedChannel: Int
        get() = currentChannel
        set(value) {
            // Values outside 1..2, or equal to the current channel, are ignored. For example,
            // setting 3 leaves both the selection and the backgrounds as they are.
            if (value in CHANNEL_WECHAT..CHANNEL_ALIPAY && value != currentChannel) {
                when (value) {
                    // Choosing alipay from code also performs the same reveal that a click on
                    // channel_more would do.
                    CHANNEL_ALIPAY -> {
                        findViewById<LinearLayout>(R.id.channel_alipay).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.channel_more).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.channel_alipay).setBackgroundResource(R.drawable.pay_gear_item_checked)
                        findViewById<LinearLayout>(R.id.channel_wechat).setBackgroundResource(R.drawable.pay_gear_item_unchecked)
                    }
                    CHANNEL_WECHAT -> {
                        findViewById<LinearLayout>(R.id.channel_wechat).setBackgroundResource(R.drawable.pay_gear_item_checked)
                        findViewById<LinearLayout>(R.id.channel_alipay).setBackgroundResource(R.drawable.pay_gear_item_unchecked)
                    }
                }
                currentChannel = value
            }
        }

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        View.inflate(context, R.layout.view_pay_channel_selector, this)
        findViewById<LinearLayout>(R.id.channel_wechat).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.channel_alipay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.channel_more).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Taps that ClickUtils.isFastClick reports for this view are dropped before any state
        // changes.
        if (ClickUtils.isFastClick(v)) return

        when (v.id) {
            R.id.channel_wechat -> {
                if (currentChannel != CHANNEL_WECHAT) {
                    currentChannel = CHANNEL_WECHAT
                    findViewById<LinearLayout>(R.id.channel_wechat).setBackgroundResource(R.drawable.pay_gear_item_checked)
                    findViewById<LinearLayout>(R.id.channel_alipay).setBackgroundResource(R.drawable.pay_gear_item_unchecked)
                }
            }
            R.id.channel_alipay -> {
                if (currentChannel != CHANNEL_ALIPAY) {
                    currentChannel = CHANNEL_ALIPAY
                    findViewById<LinearLayout>(R.id.channel_alipay).setBackgroundResource(R.drawable.pay_gear_item_checked)
                    findViewById<LinearLayout>(R.id.channel_wechat).setBackgroundResource(R.drawable.pay_gear_item_unchecked)
                }
            }
            // Unlike the alipay branch, this leaves currentChannel untouched, so wechat stays
            // selected until alipay itself is tapped.
            R.id.channel_more -> {
                findViewById<LinearLayout>(R.id.channel_alipay).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.channel_more).visibility = View.GONE
            }
        }
    }
}
