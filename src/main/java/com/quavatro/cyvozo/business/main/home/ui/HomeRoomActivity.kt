/*
 * Full-screen room list screen that hosts a HomeMakeFriendView inside its content frame and
 * forwards its own start, resume, pause, destroy and pull-to-refresh events to that view.
 * initViews must run before startFeed, because it creates the view that every later call goes
 * through. The view's AppBarLayout reports its offset to offsetListener, which turns
 * pull-to-refresh on only while the bar is fully expanded.
 */
package com.quavatro.cyvozo.business.main.home.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.google.android.material.appbar.AppBarLayout
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh
import com.quavatro.cyvozo.business.main.home.ui.view.HomeMakeFriendView
import com.quavatro.cyvozo.business.main.ui.view.NetErrorTipView
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.network.Network
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
open class HomeRoomActivity : CyvoZoBaseActivity() {
    companion object {
        /**
         * Launches the screen with a bare intent, so it takes no arguments.
         */
        fun start(context: Context) {
            val intent = Intent(context, HomeRoomActivity::class.java)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    private var makeFriendView: HomeMakeFriendView? = null

    /**
     * Last app bar offset seen, where 0 means fully expanded and negative values mean collapsed by
     * that many pixels.
     */
    private var scrollOffset: Int = 0

    private val offsetListener = AppBarLayout.OnOffsetChangedListener { _, offset ->
        if (scrollOffset == offset) return@OnOffsetChangedListener
        scrollOffset = offset
        updatePullRefreshEnable(offset)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_room)
        initViews()
        startFeed()
    }

    private fun initViews() {
        this.findViewById<ImageButton>(R.id.ivBack).setOnClickListener { onBackPressed() }
        this.findViewById<InkePullToRefresh>(R.id.refreshLayout)
                .setPtrHandler(object : PtrDefaultHandler() {
                    override fun onRefreshBegin(frame: PtrFrameLayout) {
                        AppLogger.info("InKeRefreshHeaderView", " onRefresh--------- ")
                        loadData()
                    }
                })

        makeFriendView = HomeMakeFriendView(this)
        makeFriendView?.init()
        this.findViewById<FrameLayout>(R.id.fl_content).addView(makeFriendView)
        this.makeFriendView?.getAppbar_home()?.addOnOffsetChangedListener(this.offsetListener)
    }

    private fun startFeed() {
        makeFriendView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The network tip is checked on every resume and is shown only for NO_AVAILABLE_NETWORK,
        // hidden for any other mode; the safe call tolerates a layout without it.
        this.findViewById<NetErrorTipView>(R.id.network_error)?.let {
            it.visibility = if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) View.VISIBLE else View.GONE
        }
        resumeFeed()
    }

    override fun onPause() {
        super.onPause()
        makeFriendView?.onPause()
    }

    override fun onDestroy() {
        // The child view is released before the activity's own teardown runs.
        makeFriendView?.onDestroy()
        super.onDestroy()
    }

    fun resumeFeed() {
        makeFriendView?.onResume()
    }

    private fun loadData() {
        makeFriendView?.onRefresh()
    }

    /**
     * Example: offset 0 (expanded) enables pulling and offset -40 (partly collapsed) disables it,
     * so a refresh can only begin from the top; an absent layout returns early.
     */
    private fun updatePullRefreshEnable(offset: Int) {
        val refreshLayout = this.findViewById<InkePullToRefresh>(R.id.refreshLayout) ?: return
        if (offset >= 0) {
            this.findViewById<InkePullToRefresh>(R.id.refreshLayout)?.setPullRefreshEnable(true)
        } else {
            this.findViewById<InkePullToRefresh>(R.id.refreshLayout)?.setPullRefreshEnable(false)
        }
    }
}
