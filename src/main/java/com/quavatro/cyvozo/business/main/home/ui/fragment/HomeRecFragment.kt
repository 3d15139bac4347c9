/*
 * Runs the home recommendation screen: a banner, a three-column head grid, a two-column "more"
 * grid that pages through a footer, and a live room message list. Three LiveData streams from
 * HomeRoomViewModel (banner status, more-state and room list state) drive which sections are
 * visible and what each adapter holds. The pull-to-refresh handler and the error view both call
 * onLoadFinished, which resets page to 1 and requests every section again, and the results come
 * back through those observers. Timed work runs through one LoopRequest under string keys: an
 * 11-second reload of page 1 while the more grid is near its top and idle, a 3.1-second
 * incremental message update and a message reload at the view model's expiry interval. The fields
 * page, loadingMore, scrolling and skipResume are shared by the observers, the load-more listener
 * and the loop callbacks.
 */
package com.quavatro.cyvozo.business.main.home.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh
import com.quavatro.cyvozo.base.ui.util.DensityUtils
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRecLogModel
import com.quavatro.cyvozo.business.main.home.ui.HomeBroadCastActivity
import com.quavatro.cyvozo.business.main.home.ui.HomeRoomActivity
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeHeadAndFootBaseAdapter
import com.quavatro.cyvozo.business.main.home.ui.adapter.LiveListAdapter
import com.quavatro.cyvozo.business.main.home.ui.adapter.RecMoreRoomAdapter
import com.quavatro.cyvozo.business.main.home.ui.adapter.RecRoomAdapter
import com.quavatro.cyvozo.business.main.home.ui.animator.RoomMessageItemAnimator
import com.quavatro.cyvozo.business.main.home.ui.view.GridSpacingDecoration
import com.quavatro.cyvozo.business.main.home.ui.view.GridTopDecoration
import com.quavatro.cyvozo.business.main.home.ui.view.HomeBannerView
import com.quavatro.cyvozo.business.main.home.ui.view.HomeBulletinBoardView
import com.quavatro.cyvozo.business.main.home.ui.view.HomeContentLoadMoreView
import com.quavatro.cyvozo.business.main.home.util.LoopRequest
import com.quavatro.cyvozo.business.main.home.viewmodel.HomeRoomViewModel
import com.quavatro.cyvozo.business.main.recommend.listener.LoadMoreScrollListener
import com.quavatro.cyvozo.common.plugin.model.FromRegistry
import com.quavatro.cyvozo.common.plugin.model.LiveModel
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseLoadingFragment
import com.quavatro.cyvozo.json.JsonParser
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHomeRecommendShow
import com.quavatro.cyvozo.skin.view.SkinConstraintLayout
import com.quavatro.cyvozo.tracker.Trackers
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import java.util.concurrent.TimeUnit

class HomeRecFragment : CyvoZoBaseLoadingFragment() {
    companion object

    /**
     * Set by onLoadMore and cleared only by the more-state observer for later pages; while it is
     * true, canLoadMore returns false, so only one page request is in flight at a time.
     */
    private var loadingMore = false

    /**
     * Mirrors the ConsecutiveScrollerLayout scroll state, where 0 means idle; canLoadMoreRecommend
     * returns false while it is set, so the page-1 reload is neither started nor run mid-scroll.
     */
    private var scrolling = false

    /**
     * Created in initView as the first footer of the more adapter; updateLoadMoreState switches
     * what it shows, and canLoadMore reads isFinishShown from it.
     */
    private var loadMoreView: HomeContentLoadMoreView? = null

    /**
     * The 1-based page of the more list last requested. onLoadFinished and the recommend loop
     * reset it to 1, onLoadMore increments it, and a failed later page steps it back, e.g. a
     * failed page 3 returns it to 2 so the next scroll asks for page 3 again.
     */
    private var page = 1

    /**
     * Copied into every room-open bundle and every tracking record built here.
     */
    private var tagName = ""

    //默认有一次resume
    private var skipResume = true

    fun setTagName(tagName: String) {
        this.tagName = tagName
    }

    /**
     * Loops are addressed by the keys "loop_message_load", "loop_message" and
     * "loop_recommend_room"; start and cancel calls must use the same key to affect the same loop.
     */
    private val requestLooper by lazy {
        LoopRequest()
    }

    /**
     * Returns null once the fragment is detached, so every caller skips its work then.
     * ViewModelProvider(this) returns the same instance for this fragment on each call, so all
     * these calls share one view model state.
     */
    private fun createViewModel(): HomeRoomViewModel? {
        return if (isAdded) {
            ViewModelProvider(this).get(HomeRoomViewModel::class.java)
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observes the fragment lifecycle rather than the view lifecycle, so the looper stays
        // registered across view recreation.
        lifecycle.addObserver(requestLooper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_home_new_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        createViewModel()?.run {
            // The banner area and its spacer are shown only when the load succeeded and the view
            // model actually holds banners; a successful but empty result hides both.
            this.getBannerStatus()?.observe(viewLifecycleOwner) { status ->
                createViewModel()?.run {
                    if (status.succeed && isBannersEmpty().not()) {
                        requireView().findViewById<FrameLayout>(R.id.banner_area).visibility = View.VISIBLE
                        requireView().findViewById<Space>(R.id.banner_space).visibility = View.VISIBLE
                        updateBanner(getBanners())
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.banner_area).visibility = View.GONE
                        requireView().findViewById<Space>(R.id.banner_space).visibility = View.GONE
                    }
                }
            }
        }

        createViewModel()?.run {
            // status.page tells which request finished. For page 1, success hides the indicators
            // first, then updates the footer, the head grid and the more grid in that order;
            // failure shows the error view in aid_area and ends the refresh animation.
            this.getMoreState()?.observe(viewLifecycleOwner) { status ->
                if (1 == status.page) {
                    if (status.succeed) {
                        resetLoadingState()
                        updateLoadMoreState()
                        updateRecommendRooms()
                        updateRecommendMore()
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.aid_area).visibility = View.VISIBLE
                        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.error_view).visibility = View.VISIBLE
                        (requireView().findViewById<InkePullToRefresh>(R.id.refreshLayout))?.finishRefresh()
                    }
                } else {
                    // For later pages, the indicators and footer are updated whether or not the
                    // request succeeded, and the more adapter's rows are extended only on success.
                    resetLoadingState()
                    updateLoadMoreState()
                    if (status.succeed) {
                        requireView().findViewById<RecyclerView>(R.id.recycler_recommend_more).adapter.run moreAdapter@{
                            if (this is RecMoreRoomAdapter) {
                                createViewModel()?.run {
                                    this@moreAdapter.appendData(getMoreRoomList())
                                }
                            }
                        }
                    }
                    // Since onLoadMore always increments before requesting, its results land in
                    // this branch. The rollback compares the fragment's own page, e.g. a failed
                    // page 2 sets it back to 1.
                    if (loadingMore) {
                        loadingMore = false
                        if (!status.succeed && page > 1) page--
                    }
                }
            }
        }

        createViewModel()?.run {
            // On success with messages, the list is replaced wholesale, then the 3.1-second update
            // loop and the expiry-based reload loop are both started.
            this.getRoomListState()?.observe(viewLifecycleOwner) {
                createViewModel()?.run {
                    if (it.succeed && isRoomMessagesEmpty().not()) {
                        requireView().findViewById<View>(R.id.room_message_area).visibility = View.VISIBLE
                        requireView().findViewById<Space>(R.id.room_message_space).visibility = View.VISIBLE
                        updateRoomMessages(getLatestRooms(), true)
                        startLoopRoomMessage()
                        startLoopRoomMessageLoad()
                    } else {
                        requireView().findViewById<View>(R.id.room_message_area).visibility = View.GONE
                        requireView().findViewById<Space>(R.id.room_message_space).visibility = View.GONE
                    }
                }
            }
        }

        initView()
    }

    /**
     * An empty more list hides its title, spacer and grid together. Otherwise the adapter data is
     * replaced rather than appended, and the timed page-1 reload is scheduled if the grid is near
     * its top and not scrolling.
     */
    private fun updateRecommendMore() {
        createViewModel()?.run {
            if (isMoreRoomListEmpty()) {
                requireView().findViewById<TextView>(R.id.recommend_more_title).visibility = View.GONE
                requireView().findViewById<Space>(R.id.recommend_more_space).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycler_recommend_more).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.recommend_more_title).visibility = View.VISIBLE
                requireView().findViewById<Space>(R.id.recommend_more_space).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_recommend_more).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_recommend_more).adapter.run {
                    if (this is RecMoreRoomAdapter) {
                        setData(getMoreRoomList())
                        this.notifyDataSetChanged()
                    }
                }
                if (canLoadMoreRecommend()) {
                    startLoopRecommendRoom()
                }
            }
        }
    }

    /**
     * Replaces the head grid data, then collects the LiveModel items the adapter now holds for the
     * show report; items whose data is not a LiveModel are skipped, and uploadShowTrack reports at
     * most the first six.
     */
    private fun updateRecommendRooms() {
        createViewModel()?.run {
            requireView().findViewById<RecyclerView>(R.id.recycler_recommend).adapter.run {
                if (this is RecRoomAdapter) {
                    setData(getHeadRecommendList())
                    this.notifyDataSetChanged()
                    //展示上报
                    val list = ArrayList<LiveModel>()
                    val datas = this.data as List<com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem>
                    for (item in datas) {
                        if (item.data is LiveModel) {
                            list.add(item.data as LiveModel)
                        }
                    }
                    uploadShowTrack(list)
                }
            }
        }
    }

    /**
     * A null list is ignored. With replace true (the observer path) the adapter is reset through
     * setData; with the default false (the 3.1-second loop) the rows go through updateWithDiff
     * instead.
     */
    private fun updateRoomMessages(list: List<LiveModel>?, replace: Boolean = false) {
        if (list == null) return
        requireView().findViewById<RecyclerView>(R.id.recycler_room_message).adapter.run {
            if (this is LiveListAdapter) {
                if (replace) {
                    this.setData(list)
                } else {
                    this.updateWithDiff(list)
                }
            }
        }
    }

    /**
     * An empty list hides only the banner area, not its spacer. The HomeBannerView is created
     * once, as child 0 of banner_area, and reused, and only child 0 receives new models.
     */
    private fun updateBanner(list: ArrayList<HomeBannerItemModel>) {
        if (list.size < 1) {
            requireView().findViewById<FrameLayout>(R.id.banner_area).visibility = View.GONE
            return
        }
        // 展示控件
        requireView().findViewById<FrameLayout>(R.id.banner_area).visibility = View.VISIBLE
        // 保证有banner控件
        if (requireView().findViewById<FrameLayout>(R.id.banner_area).childCount == 0) {
            requireView().findViewById<FrameLayout>(R.id.banner_area).apply {
                this.addView(HomeBannerView(this@HomeRecFragment.context).apply {
                    this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    this.setViewWidthSpacing(0f)
                })
            }
        }
        // 更新banner源
        requireView().findViewById<FrameLayout>(R.id.banner_area).getChildAt(0).run {
            if (this is HomeBannerView) {
                this.setTabBannerModels(list)
            }
        }
    }

    private fun initView() {
        // The spinner stays visible until the first page-1 result runs resetLoadingState or the
        // failure branch hides it.
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

        requireView().findViewById<InkePullToRefresh>(R.id.refreshLayout).apply {
            setPtrHandler(object : PtrDefaultHandler() {
                // Pulling down triggers the same full reload as the error view; the more-state
                // observer ends the refresh on both success and failure.
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    onLoadFinished()
                }
            })
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_recommend).apply {
            // The span count 3 here must match setSpanCount(3) in the decoration below, or the
            // spacing would be computed for the wrong column count.
            this.layoutManager = SafeGridLayoutManager(this@HomeRecFragment.context, 3)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_recommend).apply {
            this.adapter = RecRoomAdapter(this@HomeRecFragment.context).apply {
                this.setOnItemClick { view, adapter, position -> openRoomDetail(this, position) }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_recommend).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler_recommend).apply {
            this.addItemDecoration(GridSpacingDecoration().apply {
                this.setSpanCount(3)
                this.setSpacing(
                    DensityUtils.dp2px(this@HomeRecFragment.context, 3f),
                    DensityUtils.dp2px(this@HomeRecFragment.context, 5.6f),
                    DensityUtils.dp2px(this@HomeRecFragment.context, 3f)
                )
            })
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_recommend_more).apply {
            this.layoutManager = SafeGridLayoutManager(this@HomeRecFragment.context, 2).apply {
                // Looks up the adapter on every call and uses its isHeaderPosition result directly
                // as the span size; any other adapter, or none, gives each item one column.
                this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return requireView().findViewById<RecyclerView>(R.id.recycler_recommend_more).adapter.run {
                            if (this is RecMoreRoomAdapter) {
                                this.isHeaderPosition(position)
                            } else {
                                1
                            }
                        }
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_recommend_more).apply {
            this.adapter = RecMoreRoomAdapter(this@HomeRecFragment.context).apply {
                // 加载更多
                loadMoreView = HomeContentLoadMoreView(this.context, "home")
                this.addFooterView(loadMoreView)
                // 底部占位
                var footerView = View(this.context)
                footerView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    this@HomeRecFragment.resources.getDimensionPixelOffset(R.dimen.inke_home_bottom_height)
                )
                addFooterView(footerView)
                // 点击响应
                this.setOnItemClick { view, adapter, position ->
                    openRoomDetail(this, position)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_recommend_more).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler_recommend_more).apply {
            this.addItemDecoration(GridSpacingDecoration().apply {
                this.setSpanCount(2)
                this.setSpacing(
                    DensityUtils.dp2px(this@HomeRecFragment.context, 4f),
                    DensityUtils.dp2px(this@HomeRecFragment.context, 8f),
                    DensityUtils.dp2px(this@HomeRecFragment.context, 4f)
                )
            })
        }
        // Paging of the more grid is driven entirely by this listener; see canLoadMore for when it
        // fires.
        requireView().findViewById<RecyclerView>(R.id.recycler_recommend_more).addOnScrollListener(loadMoreListener)

        requireView().findViewById<RecyclerView>(R.id.recycler_room_message).apply {
            this.layoutManager = SafeGridLayoutManager(this@HomeRecFragment.context, 1)
            this.itemAnimator = RoomMessageItemAnimator()
            this.adapter = LiveListAdapter().apply {
                // Placeholder models with isNull open nothing. Positions go out 1-based, e.g. the
                // first row sends "1", with a fixed tag_id of "0".
                setListener { liveModel, i ->
                    if (liveModel.isNull) return@setListener
                    val bundle = Bundle().apply {
                        putString("position", (i + 1).toString())
                        putString("tag_id", "0")
                        putString("tag_name", tagName)
                    }
                    DMGT.gotoRoomById(this@HomeRecFragment.context, liveModel.id, FromRegistry.recommend, 0, bundle)
                }
            }
            this.setHasFixedSize(true)
            this.addItemDecoration(GridTopDecoration(DensityUtils.dp2px(this@HomeRecFragment.context, 7f)).apply {
                setSpanCount(1)
            })
        }

        requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scrollerLayout).setOnVerticalScrollChangeListener(object : ConsecutiveScrollerLayout.OnScrollChangeListener {
            override fun onScrollChange(v: View?, scrollY: Int, oldScrollY: Int, scrollState: Int) {
                // The scrolling flag is always updated, but until the first onResume clears
                // skipResume nothing else happens. After that, any movement cancels the page-1
                // reload, and going idle near the top schedules it again.
                scrolling = scrollState != 0
                if (skipResume) return
                if (scrolling) {
                    stopLoopRecommendRoom()
                } else if (canLoadMoreRecommend()) {
                    startLoopRecommendRoom()
                }
            }
        })

        // 更多直播
        requireView().findViewById<FrameLayout>(R.id.message_title_area).setOnClickListener {
            context?.run {
                HomeRoomActivity.start(this)
            }
        }

        // 错误触发
        requireView().findViewById<TextView>(R.id.error_view).setOnClickListener {
            // Retrying hides the error text, shows the spinner and runs the same full reload as
            // pull-to-refresh.
            it.visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            onLoadFinished()
        }

        // 公告栏
        requireView().findViewById<SkinConstraintLayout>(R.id.broadcast_title).setOnClickListener {
            context?.apply {
                ActivityLauncher.startActivity(this, Intent(this, HomeBroadCastActivity::class.java))
            }
        }
    }

    /**
     * Shared by both grids. Positions whose item is null or does not carry a LiveModel, and
     * placeholder models with isNull, open nothing; the position is sent 1-based.
     */
    private fun openRoomDetail(adapter: HomeHeadAndFootBaseAdapter, position: Int) {
        val model = adapter.getItemModel(position)
        if (model == null || model.data !is LiveModel) return
        val liveModel: LiveModel? = model.data as LiveModel?
        if (liveModel?.isNull == false) {
            val bundle = Bundle().apply {
                putString("position", (position + 1).toString())
                putString("tag_id", 0.toString())
                putString("tag_name", tagName)
            }
            DMGT.gotoRoomById(adapter.context, liveModel.id, FromRegistry.recommend, 0, bundle)
        }
    }

    /**
     * canRefresh returns false, so only the load-more callbacks of this listener are used.
     */
    private val loadMoreListener = object : LoadMoreScrollListener() {

        override fun canRefresh(): Boolean {
            return false
        }

        override fun onRefresh() {

        }

        // page is incremented only when the view model is available; after the first page, for
        // example, it becomes 2 and 30 rooms are requested for page 2.
        override fun onLoadMore() {
            loadingMore = true
            createViewModel()?.run {
                page++
                this@run.loadRoomPage(30, 0, page)
            }
        }

        // All of these must hold: no load in flight, loadingFinished cleared, the more adapter
        // holds data, and the footer is not showing its finished state. The last visible position
        // must also be past zero and at least dataCount, e.g. with 30 data items lastVisibleItem
        // must reach 30. Only then does the view model's isHasMore decide, defaulting to true
        // without a view model.
        override fun canLoadMore(): Boolean {
            return !loadingMore && !loadingFinished &&
                    requireView().findViewById<RecyclerView>(R.id.recycler_recommend_more).adapter.run {
                        if (null != this && this is RecMoreRoomAdapter && this.dataCount > 0 && !loadMoreView!!.isFinishShown()) {
                            if (lastVisibleItem > 0 && lastVisibleItem >= this.dataCount) {
                                createViewModel()?.run {
                                    isHasMore()
                                } ?: true
                            } else false
                        } else false
                    }
        }


        override fun onScrollEnd() {

        }
    }

    /**
     * Cancels the page-1 reload and the message update loops before resetting page to 1, so no
     * timed callback fires during the fresh load. It then requests banners, page 1 of the more
     * list, the first page and the open-screen ad, and starts the bulletin board.
     */
    override fun onLoadFinished() {
        super.onLoadFinished()
        stopLoopRecommendRoom()
        stopLoopRoomMessage()
        createViewModel()?.run {
            page = 1
            this@run.loadBanners()
            this@run.loadRoomPage(30, 0, page)
            this@run.loadFirstPage()
            this@run.loadOpenScreenAd()
        }
        view?.findViewById<HomeBulletinBoardView>(R.id.home_bulletin_board)?.start()
    }

    /**
     * Clears the base class's loadingFinished so canLoadMore can fire again, then hides every
     * loading and error indicator and ends any refresh animation.
     */
    private fun resetLoadingState() {
        loadingFinished = false
        requireView().findViewById<FrameLayout>(R.id.aid_area).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
        (requireView().findViewById<InkePullToRefresh>(R.id.refreshLayout))?.finishRefresh()
    }

    /**
     * The bulletin board resumes every time, but the first resume only clears skipResume. Later
     * resumes restart the page-1 reload when still on page 1 near the top, and restart both
     * message loops when messages exist.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<HomeBulletinBoardView>(R.id.home_bulletin_board)?.resume()
        if (skipResume) {
            skipResume = false
        } else {
            if (page == 1 && canLoadMoreRecommend()) {
                startLoopRecommendRoom()
            }
            createViewModel()?.run {
                if (isRoomMessagesEmpty().not()){
                    startLoopRoomMessage()
                    startLoopRoomMessageLoad()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<HomeBulletinBoardView>(R.id.home_bulletin_board)?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every lookup goes through view?, so none of these steps run when no view is present.
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<HomeBulletinBoardView>(R.id.home_bulletin_board)?.stop()
        view?.findViewById<RecyclerView>(R.id.recycler_recommend_more)?.apply {
            this.removeOnScrollListener(loadMoreListener)
        }
        view?.findViewById<InkePullToRefresh>(R.id.refreshLayout)?.apply {
            this.setPtrHandler(null)
        }
    }

    /**
     * 设置加载更多状态
     */
    private fun updateLoadMoreState() {
        // The checks run in order: a later page with nothing more shows "no more"; an empty list
        // shows the empty state; otherwise isHasMore chooses. For example, page 1 with 30 rooms
        // and more available shows loading, and page 2 with isHasMore false shows no more before
        // the empty check is reached.
        createViewModel()?.run {
            // 先判断是否是首页，以及是否需要继续加载
            if (page > 1 && !isHasMore()) {
                loadMoreView?.showNoMoreData()
                return
            }

            // 列表为空时展示空状态
            if (getMoreRoomList().isEmpty()) {
                loadMoreView?.showNoResultWithEmpty()
                return
            }

            // 展示加载更多
            if (isHasMore()) {
                loadMoreView?.showLoading()
            } else {
                loadMoreView?.showNoMoreData()
            }
        }
    }

    /**
     * Reports at most the first 6 models, e.g. 9 become 6. Models without a creator are skipped,
     * but the index keeps counting, so pos keeps the place in the list: a skipped second item
     * leaves reported positions 1, 3, 4 and so on. One tracker event carries all infos, and the
     * parallel HomeRecLogModel list is logged as JSON.
     */
    private fun uploadShowTrack(list: List<LiveModel>) {
        if (CollectionUtils.isEmpty(list)) {
            return
        }
        var mList = list
        val count = 6
        if (list.size > count) {
            mList = list.subList(0, count)
        }

        val size = mList.size

        val trackModel = TrackHomeRecommendShow()
        val infoList = ArrayList<TrackHomeRecommendShow.Info>()
        val infoLog = ArrayList<HomeRecLogModel>()
        for (index in 0 until size) {
            val model = mList[index]

            if (model.creator == null) {
                AppLogger.log("HomeHeadRecommendView uploadShowTrack null == model  || null == model.creator")
                continue
            }

            TrackHomeRecommendShow.Info().apply {

                this.live_id = model.id

                this.live_uid = "" + model.creator.id

                this.pos = "" + (index + 1)

                this.start = model.start

                this.end = model.end

                this.stime = model.stime

                this.etime = model.etime

                this.room_title = model.room_title

                this.tagid = 0.toString()

                this.tag_name = tagName
            }.let {
                infoList.add(it)
            }

            HomeRecLogModel().also {
                it.id = "" + model.show_id
                // An empty description falls back to the room name.
                it.desc = if (TextUtils.isEmpty(model.desc)) {
                    model.name
                } else {
                    model.desc
                }
                // 推荐位, 从1开始
                it.position = "" + (index + 1)
                //人气
                it.num = "" + model.online_users
                it.tagName = tagName
                it.label = model.room_title
            }.let {
                infoLog.add(it)
            }
        }

        trackModel.infos = infoList
        Trackers.getInstance().sendTrackData(trackModel)

        val json = JsonParser.toJson(infoLog)
        AppLogger.log(json)
    }

    /**
     * The interval is the view model's getExpireIn value read as seconds at the moment the loop
     * starts; each tick calls loadNewerRooms.
     */
    private fun startLoopRoomMessageLoad() {
        createViewModel()?.run {
            requestLooper.startLoop("loop_message_load", this.getExpireIn().toLong(), TimeUnit.SECONDS) {
                this@run.loadNewerRooms()
            }
        }
    }

    /**
     * Every 3100 ms the view model's incremental rooms are pushed through updateRoomMessages
     * without replace, so the adapter applies them with updateWithDiff; a null result is skipped.
     */
    private fun startLoopRoomMessage() {
        createViewModel()?.run {
            requestLooper.startLoop("loop_message", 3100, TimeUnit.MILLISECONDS) {
                updateRoomMessages(this@run.getIncrementalRooms())
            }
        }
    }

    private fun stopLoopRoomMessage() {
        requestLooper.cancel("loop_message")
    }

    private fun canLoadMoreRecommend(): Boolean {
        // Returns false while scrolling, when the view is gone, or when the layout manager is not
        // a SafeGridLayoutManager whose findFirstVisibleItemPosition() is at most 5.
        return !scrolling && view?.findViewById<RecyclerView>(R.id.recycler_recommend_more)?.layoutManager.run {
            this is SafeGridLayoutManager && this.findFirstVisibleItemPosition() <= 5
        }
    }

    /**
     * The callback cancels its own key first, making each start a single 11-second shot. If the
     * grid is still near its top and idle, it reloads page 1, and a successful result runs
     * updateRecommendMore, which schedules the next shot; the reload thus repeats about every 11
     * seconds while those conditions hold, and setData replaces any pages appended earlier.
     */
    private fun startLoopRecommendRoom() {
        requestLooper.startLoop("loop_recommend_room", 11, TimeUnit.SECONDS) {
            it.cancel("loop_recommend_room")
            if (canLoadMoreRecommend()) {
                createViewModel()?.run {
                    page = 1
                    this@run.loadRoomPage(30, 0, page)
                }
            }
        }
    }

    /**
     * Cancelling by key only removes the pending page-1 reload; the message loops keep running.
     */
    private fun stopLoopRecommendRoom() {
        requestLooper.cancel("loop_recommend_room")
    }

}
