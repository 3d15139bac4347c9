package com.galleza.android.floatkit.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.android.floatkit.widget.BasePopup
import com.galleza.android.floatkit.widget.FloatViewEvent
import com.galleza.ssvoice.R
import zmxy.auth.sdk.core.helper.ZmxyAuthHelper

class NotificationPopup : BasePopup() {

    companion object NotificationPopupLauncher

    override fun onAttach(context: Context) {
        postDelayed(hideRunnable, 5000L)
    }

    override fun createView(context: Context, rootView: FrameLayout): View {
        return LayoutInflater.from(context).inflate(R.layout.view_pop_notification, null)
    }

    override fun bindView(rootView: FrameLayout) {
        val title = bundle?.getString(PopupHelper.EXTRA_TITLE)
        val content = bundle?.getString(PopupHelper.EXTRA_CONTENT)
        rootView.findViewById<TextView>(R.id.title)?.text = title
        rootView.findViewById<TextView>(R.id.content)?.text = content
        rootView.findViewById<View>(R.id.push_content).run {
            this.setOnClickListener {
                val link = bundle?.getString(PopupHelper.EXTRA_LINK)
                ZmxyAuthHelper.launchAuth(activity, link, "")
                this@NotificationPopup.removeCallbacks(hideRunnable)
                dismiss()
            }
        }
    }

    private val hideRunnable = Runnable { dismiss() }

    override fun configureParams(params: FloatViewEvent) {
        params.width = FloatViewEvent.PopupParamsCompanion.width
        params.height = FloatViewEvent.PopupParamsCompanion.height
    }

    override fun onShow() {
        super.onShow()
        layoutParams?.width = FloatViewEvent.PopupParamsCompanion.width
        layoutParams?.height = FloatViewEvent.PopupParamsCompanion.height
        updateLayout()
    }
}
