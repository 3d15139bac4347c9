/*
 * Lists room backgrounds in a three-column paged grid and returns the one the user confirms in the
 * preview screen. The refresh layout calls loadPage, which asks BackgroundViewModel for a page.
 * The view model's state LiveData then drives dispatchState, which toggles the loading, list and
 * empty views and either replaces or appends the adapter data. When RoomBackgroundPreviewActivity
 * reports RESULT_OK, onActivityResult marks that id as selected and stores the matching item as
 * this screen's result under EXTRA_BG. The companion start launches this screen through
 * AvoidOnResultHelper with the live id and the current selection.
 */
package com.quavatro.cyvozo.business.audio.background

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.galleza.common.ui.util.DensityUtil
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.audio.background.adapter.BackgroundAdapter
import com.quavatro.cyvozo.business.audio.background.model.BackgroundEmpty
import com.quavatro.cyvozo.business.audio.background.model.BackgroundLoaded
import com.quavatro.cyvozo.business.audio.background.model.BackgroundLoading
import com.quavatro.cyvozo.business.audio.background.model.BackgroundState
import com.quavatro.cyvozo.business.audio.background.model.BackgroundViewModel
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.findFragmentActivity
import com.quavatro.cyvozo.photoselector.avoidonresult.AvoidOnResultHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@ActivityConfig(lightStatusBar = true, immersive = true, fitsSystemWindows = true)
class RoomBackgroundSelectorActivity : CyvoZoBaseActivity() {

    /**
     * Assigned in onCreate before the state observer is registered and before the first page is
     * requested.
     */
    private lateinit var mViewModel: BackgroundViewModel
    /**
     * Stays null until the first BackgroundLoaded state, then is created once and reused for every
     * later page.
     */
    private var adapter: BackgroundAdapter? = null
    private val pageSize = 12
    private var liveId = ""
    /**
     * Zero-based index of the last requested page; it only changes inside loadPage.
     */
    private var page = 0
    /**
     * Starts as the intent's EXTRA_SELECTED_ID, or 0 if absent, and is replaced by the id
     * confirmed in the preview; the adapter only receives it when the adapter is first created.
     */
    private var selectedId = 0
    private var itemWidth = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_background_selector)
        findViewById<IkTitleBar>(R.id.title_bar).setNavListener {
            if (ClickUtils.isFastDoubleClick(it)) return@setNavListener
            onBackPressed()
        }
        mViewModel = ViewModelProvider(this).get(BackgroundViewModel::class.java)
        // Width of one grid cell: screen width minus 15dp padding on each side and two 6dp gaps,
        // split over three columns. For example, a 1080px screen at 3x density gives (1080 - 90 -
        // 36) / 3 = 318px.
        itemWidth = (DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(15) * 2 - DensityUtil.dp2px(
            6
        ) * 2) / 3
        liveId = intent?.extras?.getString(EXTRA_LIVE_ID, "") ?: ""
        selectedId = intent?.extras?.getInt(EXTRA_SELECTED_ID, 0) ?: 0
        // 背景列表
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            val gridLayoutManager = GridLayoutManager(this@RoomBackgroundSelectorActivity, 3)
            layoutManager = gridLayoutManager
        }
        // 刷新组件
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            setOnRefreshListener {
                loadPage(true)
            }
            setOnLoadMoreListener {
                loadPage(false)
            }
        }
        // 监听页面状态
        mViewModel.stateLiveData().observe(this) {
            dispatchState(it)
        }
        // The first load goes through the refresh path, so it requests page 0.
        loadPage(true)
    }

    private fun loadPage(isRefresh: Boolean) {
        // A refresh always restarts from page 0. A load-more advances to the next page.
        if (isRefresh) {
            page = 0
        } else {
            page++
        }
        mViewModel.loadBackgrounds(liveId, page, pageSize)
    }

    private fun dispatchState(state: BackgroundState) {
        // Both indicators are closed on every state, including Loading, so a pull or load-more
        // spinner never stays open; finishLoadMore(0, true, false) ends at once, reports success
        // and does not mark the list as exhausted.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(0, true, false)
        when (state) {
            is BackgroundLoading -> {
                findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.GONE
                findViewById<TextView>(R.id.empty_view).visibility = View.GONE
            }
            is BackgroundLoaded -> {
                findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.empty_view).visibility = View.GONE
                if (state.isRefresh()) {
                    // The adapter is created lazily in either branch with the current selectedId
                    // and itemWidth, so whichever result arrives first still gets a grid.
                    if (adapter == null) {
                        adapter = BackgroundAdapter(selectedId, itemWidth)
                        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                    }
                    // A null list leaves the current data as it is instead of clearing it.
                    state.getBgList()?.let { adapter?.setData(it) }
                } else {
                    if (adapter == null) {
                        adapter = BackgroundAdapter(selectedId, itemWidth)
                        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                    }
                    state.getBgList()?.let { adapter?.addData(it) }
                }
                // Load-more stays enabled only when the page came back full: with pageSize 12, 12
                // items keep it on and 7 items turn it off, and a null list counts as 0.
                updateLoadMore(state.getBgList()?.size ?: 0)
            }
            is BackgroundEmpty -> {
                // An empty state hides the list and shows empty_view, whether it came from a
                // refresh or a load-more.
                findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.GONE
                findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
            }
        }
    }

    private fun updateLoadMore(size: Int) {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(size >= pageSize)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed preview with returned data counts; a cancel or back press leaves the
        // selection unchanged.
        if (requestCode == RoomBackgroundPreviewActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The id is read from the intent the preview echoes back, and falls back to 0 if
            // missing.
            val bgId = data.getIntExtra(RoomBackgroundPreviewActivity.EXTRA_BG_ID, 0)
            // 调整被选中的背景
            adapter?.setSelectedId(bgId)
            // 记录已被选中的背景
            selectedId = bgId
            // 回传数据
            val bgInfo = adapter?.getSelectedBg()
            // The result is set only when the adapter can supply the selected item, and this
            // screen does not finish here, so the caller receives it when the screen is later
            // closed.
            bgInfo?.let {
                val intent = Intent().apply {
                    putExtra(EXTRA_BG, bgInfo)
                }
                setResult(Activity.RESULT_OK, intent)
            }
        }
    }

    companion object {
        const val EXTRA_BG = "extra_bg"
        const val EXTRA_LIVE_ID = "extra_live_id"
        const val EXTRA_SELECTED_ID = "extra_selected_id"
        fun start(
            context: Context,
            liveId: String,
            selectedId: Int,
            listener: AvoidOnResultHelper.ActivityResultListener
        ) {
            // If no FragmentActivity is found from the context, nothing is launched and the
            // listener is never called.
            context.findFragmentActivity()?.let { activity ->
                val intent = Intent(activity, RoomBackgroundSelectorActivity::class.java).apply {
                    putExtra(EXTRA_LIVE_ID, liveId)
                    putExtra(EXTRA_SELECTED_ID, selectedId)
                }
                // The intent carries the live id used for every page request and the preselected
                // id that is passed to the adapter.
                AvoidOnResultHelper(activity).startForResult(
                    intent,
                    listener
                )
            }
        }
    }
}
