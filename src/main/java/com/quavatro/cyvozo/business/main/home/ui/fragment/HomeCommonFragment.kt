/*
 * Shows a two-column grid of live rooms for one tag and pages through it with RecRoomViewModel.
 * onViewCreated builds the grid with its footers, spacing and scroll listener, then sends each
 * RoomLoadStatus to handleStatus, which calls renderList. Pulling down, resuming near the top and
 * a 10-second loop all call onLoadFinished, which reloads page 1. Scrolling toward the end calls
 * loadNextPage for the next page. The page, loadingMore and scrolling fields are shared by these
 * paths, and scrolling stops the loop until the list is idle near the top again.
 */
package com.quavatro.cyvozo.business.main.home.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRecLogModel
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeCommonAdapter
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeHeadAndFootBaseAdapter
import com.quavatro.cyvozo.business.main.home.ui.view.GridSpacingDecoration
import com.quavatro.cyvozo.business.main.home.ui.view.HomeContentLoadMoreView
import com.quavatro.cyvozo.business.main.home.util.LoopRequest
import com.quavatro.cyvozo.business.main.home.viewmodel.RecRoomViewModel
import com.quavatro.cyvozo.business.main.home.viewmodel.RoomLoadStatus
import com.quavatro.cyvozo.business.main.recommend.listener.LoadMoreScrollListener
import com.quavatro.cyvozo.common.plugin.model.FromRegistry
import com.quavatro.cyvozo.common.plugin.model.LiveModel
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseLoadingFragment
import com.quavatro.cyvozo.json.JsonParser
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHomeRecommendShow
import com.quavatro.cyvozo.tracker.Trackers
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import java.util.concurrent.TimeUnit

class HomeCommonFragment : CyvoZoBaseLoadingFragment() {

    companion object {
    }

    /**
     * Set to true in loadNextPage and cleared by the next response, so canLoadMore blocks a second
     * page request while one is in flight.
     */
    private var loadingMore = false
    private var loadMoreView: HomeContentLoadMoreView? = null
    private var scrolling = false
    /**
     * Incremented before each next-page request, rolled back when that request fails, and set back
     * to 1 on every refresh.
     */
    @Volatile
    private var page = 1
    private var tagId: Int = 0
    private var tagName: String = ""

    /**
     * Added as a lifecycle observer in onCreate, so it must not be touched before onCreate.
     */
    private val requestLooper by lazy { LoopRequest() }

    private var layoutManager: SafeGridLayoutManager? = null

    /**
     * 走tag推荐的需设置tagId和tagName
     */
    fun setTagInfo(tagId: Int, tagName: String) {
        this.tagId = tagId
        this.tagName = tagName
    }

    private val scrollListener: LoadMoreScrollListener = object : LoadMoreScrollListener() {
        override fun onScrollStart() {
            scrolling = true
            // Starting a scroll cancels the silent refresh, so a reload cannot reset the list
            // while the user is moving it.
            stopLoopRefresh()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Both dragging and settling count as scrolling, and only SCROLL_STATE_IDLE clears the
            // flag.
            scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            if (shouldPrefetch()) {
                startLoopRefresh()
            }
        }

        override fun onScrollEnd() {
        }

        override fun canLoadMore(): Boolean {
            // loadingFinished comes from the base fragment, and hideLoadingAndRefresh resets it to
            // false on every response.
            if (loadingMore || loadingFinished) return false
            val rv = requireView().findViewById<RecyclerView>(R.id.recycler)
            val adapter = rv.adapter as? HomeCommonAdapter ?: return false
            if (adapter.dataCount <= 0) return false

            if (loadMoreView!!.isFinishShown ) return false

            // More is requested only when the listener's threshold is positive and not below the
            // adapter's item count. It then depends on the ViewModel's hasMore, and a missing
            // ViewModel allows the request.
            if (this.threshold > 0 && this.threshold >= adapter.dataCount) {
                val vm = obtainViewModel()
                return vm == null || vm.hasMore
            }
            return false
        }

        override fun onLoadMore() {
            loadNextPage()
        }

        override fun shouldSkipLoad(): Boolean {
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(requestLooper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rec_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A pull-down reuses onLoadFinished, so it follows the same page-1 reload path as resume
        // and the loop.
        requireView().findViewById<InkePullToRefresh>(R.id.refreshLayout).setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                onLoadFinished()
            }
        })
        // The spinner stays until the first response reaches hideLoadingAndRefresh.
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

        layoutManager = SafeGridLayoutManager(context, 2)
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val rv = requireView().findViewById<RecyclerView>(R.id.recycler)
                val adapter = rv.adapter as? HomeCommonAdapter
                // The adapter's isHeaderPosition result is used directly as the span size. With no
                // adapter attached, each cell takes 1 of the 2 spans.
                return adapter?.isHeaderPosition(position) ?: 1
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
        val rv = requireView().findViewById<RecyclerView>(R.id.recycler)
        val adapter = HomeCommonAdapter(context)
        loadMoreView = HomeContentLoadMoreView(adapter.context, "home")
        // The footer order is the load-more view first, then a blank spacer as tall as
        // inke_home_bottom_height.
        adapter.addFooterView(loadMoreView)
        val ins = View(adapter.context)
        ins.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.inke_home_bottom_height))
        adapter.addFooterView(ins)

        adapter.setOnItemClick(ItemClickHandler(adapter, this))
        rv.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler).addItemDecoration(GridSpacingDecoration().apply {
            setSpanCount(2)
            // The three spacings are given in dp and converted to pixels here.
            setSpacing(
                    DensityUtils.dpToPx(context, 4f),
                    DensityUtils.dpToPx(context, 8f),
                    DensityUtils.dpToPx(context, 4f)
            )
        })

        requireView().findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(scrollListener)
        // The observer is bound to viewLifecycleOwner, so responses that arrive after the view is
        // destroyed are not delivered.
        obtainViewModel()?.liveDataRoomData?.observe(viewLifecycleOwner, { status ->
            handleStatus(status)
        })
    }

    /**
     * 封装重复代码：获取 ViewModel
     */
    private fun obtainViewModel(): RecRoomViewModel? {
        // ViewModelProvider(this) is scoped to this fragment, so each call returns the same
        // instance while the fragment is added, and null otherwise.
        return if (isAdded) ViewModelProvider(this).get(RecRoomViewModel::class.java) else null
    }

    /**
     * 封装重复代码：处理数据状态
     */
    private fun handleStatus(status: RoomLoadStatus) {
        // The footer state is worked out from page before the failure branch below rolls page
        // back.
        hideLoadingAndRefresh()
        updateLoadMoreState()
        if (status.succeed) {
            // Every response clears loadingMore.
            if (loadingMore) loadingMore = false
            // Rendering uses the page carried in the status, not the page field.
            status.data?.let { renderList(it, status.page) }
        } else {
            if (loadingMore) {
                loadingMore = false
                // Example: if page 3 fails, page returns to 2, so the next loadNextPage asks for
                // page 3 again.
                if (page > 1) page--
            }
            ToastDispatcher.show(status.error)
        }
    }

    internal fun openLiveRoom(adapter: HomeHeadAndFootBaseAdapter, position: Int) {
        val item = adapter.getItemModel(position)
        val lm = item?.model as? LiveModel
        // Only items whose model is a LiveModel that is not isNull open a room.
        if (lm != null && !lm.isNull) {
            val bundle = Bundle()
            // The position is 1-based, so adapter index 0 is sent as "1".
            bundle.putString("position", (position + 1).toString())
            bundle.putString("tag_id", tagId.toString())
            bundle.putString("tag_name", tagName)
            DMGT.gotoRoomById(adapter.context, lm.id, FromRegistry.recommend, 0, bundle)
        }
    }

    private fun renderList(mList: ArrayList<RecycleViewItem>, page: Int) {
        val rv = requireView().findViewById<RecyclerView>(R.id.recycler)
        val adapter = rv.adapter as? HomeCommonAdapter
        adapter?.let {
            // Page 1 replaces the whole list, and any later page is appended.
            if (page == 1) {
                adapter.data = mList
                it.notifyDataSetChanged()
            } else {
                adapter.appendData(mList)
            }
        }
        // 上报曝光
        if (page == 1) {
            val trackList = mList.mapNotNull { it.model as? LiveModel }
            uploadShowTrack(trackList)
        }

        // The loop is armed again after each first-page render, but only when the list is idle
        // near the top.
        if (page == 1 && shouldPrefetch()) {
            startLoopRefresh()
        }
    }

    private fun loadNextPage() {
        val vm = obtainViewModel()
        vm?.let { viewModel ->
            loadingMore = true
            // The pre-increment sends the new value. From page 1 this requests page 2 with a page
            // size of 30.
            viewModel.loadRoomData(30, tagId, ++page)
        }
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        stopLoopRefresh()
        obtainViewModel()?.run {
            // page is reset only when a ViewModel is available.
            page = 1
            loadRoomData(30, tagId, page)
        }
    }

    /**
     * 恢复显示的时候执行刷新
     */
    override fun onResume() {
        super.onResume()
        // A null layoutManager falls back to 10000, so there is no refresh. With no items,
        // findFirstVisibleItemPosition gives -1, which is ≤ 5, so the list refreshes.
        if ((layoutManager?.findFirstVisibleItemPosition() ?: 10000) <= 5) {
            onLoadFinished()
        }
    }

    /**
     * 上报曝光
     * @param knownModels 已知的LiveModel列表
     */
    private fun uploadShowTrack(knownModels: List<LiveModel>) {
        if (CollectionUtils.isEmpty(knownModels)) return
        // 只取前6个
        val models = if (knownModels.size > 6) knownModels.subList(0, 6) else knownModels
        val size = models.size
        val trackHomeRecommendShow = TrackHomeRecommendShow()
        val infos = mutableListOf<TrackHomeRecommendShow.Info>()
        val recLogs = mutableListOf<HomeRecLogModel>()
        for (i in 0 until size) {
            val livem = models[i]
            val null_creator = livem.creator == null
            // A room without a creator is skipped, but pos still uses i + 1, so the reported
            // positions can have gaps.
            if (null_creator) {
                AppLogger.log("HomeHeadRecommendView uploadShowTrack null == model  || null == model.creator")
                continue
            }
            // 曝光上报
            val trackInfo = TrackHomeRecommendShow.Info()
            trackInfo.live_id = livem.id
            trackInfo.live_uid = "" + livem.creator.id
            trackInfo.pos = "" + (i + 1)
            trackInfo.start = livem.start
            trackInfo.end = livem.end
            trackInfo.stime = livem.stime
            trackInfo.etime = livem.etime
            trackInfo.room_title = livem.room_title
            // The track carries tagId, while tag_name carries tagName.
            trackInfo.tagid = tagId.toString()
            trackInfo.tag_name = tagName
            infos.add(trackInfo)

            // 日志上报
            val recLog = HomeRecLogModel()
            recLog.id = "" + livem.show_id
            // The name is used when desc is empty or null.
            recLog.desc = if (TextUtils.isEmpty(livem.desc)) livem.name else livem.desc
            recLog.position = "" + (i + 1)
            recLog.num = "" + livem.online_users
            recLog.tagName = tagName
            recLog.label = livem.room_title
            recLogs.add(recLog)
        }
        trackHomeRecommendShow.infos = infos
        Trackers.getInstance().sendTrackData(trackHomeRecommendShow)
        // The rec logs are only serialized to JSON and written to the app log.
        AppLogger.log(JsonParser.toJson(recLogs))
    }

    private fun hideLoadingAndRefresh() {
        // Setting this to false lets canLoadMore pass again after any response.
        loadingFinished = false
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
        requireView().findViewById<InkePullToRefresh>(R.id.refreshLayout).refreshComplete()
    }

    private fun updateLoadMoreState() {
        val vm = obtainViewModel() ?: return
        when {
            // The branches are tested in order. Example: page 2 with hasMore false shows no more
            // data, and page 1 with an empty room list shows the empty view.
            page > 1 && !vm.hasMore -> loadMoreView?.showNoMoreData()
            vm.roomModelList.isEmpty() -> loadMoreView?.showNoResultWithEmpty()
            vm.hasMore -> loadMoreView?.showLoading()
            else -> loadMoreView?.showNoMoreData()
        }
    }


   // --- 静默刷新核心逻辑 ---
    fun shouldPrefetch(): Boolean {
        if (scrolling) return false
        // This is the same top-of-list test as onResume: the first visible index must be ≤ 5.
        return (layoutManager?.findFirstVisibleItemPosition() ?:  10000) <= 5
    }

    private fun startLoopRefresh() {
        // Each tick calls onLoadFinished, which cancels this same key. The loop then starts again
        // only when a page-1 render passes shouldPrefetch.
        requestLooper.startLoop("loop_room_refresh", 10, TimeUnit.SECONDS) {
            onLoadFinished()
        }
    }

    private fun stopLoopRefresh() {
        // This cancels by the same key that startLoopRefresh uses.
        requestLooper.cancel("loop_room_refresh")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
