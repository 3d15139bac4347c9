/*
 * Shows one tag's cards in a two-column staggered grid with pull-to-refresh and load-more, fed by
 * AccompanyViewModel.cardsLiveData, whose Boolean flag picks between replacing the list
 * (showAccompany) and appending a page (appendAccompany). Pull-to-refresh asks for the first page
 * and resets the reported exposure range, while load-more sends the user ids already shown. When
 * scrolling stops, the view resumes, or a new list is shown, refreshRunnable is scheduled 3 s
 * later on the main handler to report newly exposed cards. Scrolling, pausing and hiding cancel
 * it. The fragment also posts ToggleHolder events from the grid position and, on a TextHolder
 * event whose text equals its tagName, scrolls to the top and refreshes.
 */
package com.quavatro.cyvozo.discovery.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ThreadUtils
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.discovery.TextHolder
import com.quavatro.cyvozo.discovery.ToggleHolder
import com.quavatro.cyvozo.discovery.repo.entities.AccompanyInfo
import com.quavatro.cyvozo.discovery.ui.adapter.AccompanyAdapter
import com.quavatro.cyvozo.discovery.ui.adapter.EmptyAdapter
import com.quavatro.cyvozo.discovery.ui.adapter.ExposureLayoutManager
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.track.codegen.TrackAccompanyShow
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import de.greenrobot.event.EventBus
import kotlin.math.max
import kotlin.math.min

class AccompanyFragment : Fragment() {

    private lateinit var mViewModel: AccompanyViewModel
    private var adapter: AccompanyAdapter? = null
    /**
     * The first onResume always starts a refresh; later resumes refresh only after a long pause.
     */
    private var firstResume = true
    /**
     * Read from the "TagId" argument in onCreate; -1 means the argument was missing.
     */
    private var tagId = -1
    /**
     * Compared with TextHolder.text to decide whether a tab event targets this fragment.
     */
    private var tagName = ""

    //上一次onPause的时间
    private var lastPauseTime = -1L

    //上次曝光的位置
    private var lastExposureStart = -1
    /**
     * Together with lastExposureStart, the clamped position range last sent to tracking; -1 means
     * nothing is recorded, so the next report skips no position.
     */
    private var lastExposureEnd = -1
    /**
     * Kept as one instance so removeCallbacks in cancelAutoRefresh removes exactly the pending
     * exposure report.
     */
    private val refreshRunnable = Runnable { trackCardExposure() }


    companion object {
        /**
         * The keys "TagId" and "TagName" must match the ones read in onCreate.
         */
        fun createInstance(tagId: Int, tagName: String): AccompanyFragment {
            val fragment = AccompanyFragment()
            fragment.arguments = Bundle().apply {
                this.putInt("TagId", tagId)
                this.putString("TagName", tagName)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check keeps a second registration from happening; registration is what delivers
        // TextHolder events to onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        tagId = arguments?.getInt("TagId", -1) ?: -1
        tagName = arguments?.getString("TagName") ?: ""
        assert(tagId >= 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_discovery_page, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this).get(AccompanyViewModel::class.java)

        // Clearing the range makes every card visible after the reload count as new, and
        // cancelling first keeps a pending report from running against the old list; the null id
        // list tells the view model this is a fresh load.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            Log.i("Accompany", "--------- start refresh ----------")
            lastExposureStart = -1
            lastExposureEnd = -1
            cancelAutoRefresh()
            mViewModel.loadAccompany(tagId, null)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            Log.i("Accompany", "--------- start load more ----------")
            // A non-empty id list makes the view model append; a null adapter sends null, which
            // the view model treats as a fresh load.
            mViewModel.loadAccompany(tagId, adapter?.getUserIds())
        }
        mViewModel.cardsLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                // first == false means a first page or refresh result, true means an appended
                // page.
                if (!it.first) {
                    showAccompany(it.second)
                } else {
                    appendAccompany(it.second)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // On a staggered grid, each scroll callback posts a toggle enabled once the first
                // column's first visible position reaches 8, e.g. position 7 gives false and 8
                // gives true.
                when (val layoutManager = recyclerView.layoutManager) {
                    is StaggeredGridLayoutManager -> {
                        //瀑布流
                        val firstItemPos = layoutManager.findFirstVisibleItemPositions(null)?.get(0) ?: 0
                        val toggle = ToggleHolder()
                        toggle.enabled = firstItemPos >= 8
                        EventBus.getDefault().post(toggle)
                    }
                    else -> {
                        //其他
                    }
                }
            }

            // Exposure is reported only after the list stays idle for the 3 s delay; any drag or
            // fling cancels the pending report.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        startAutoRefresh()
                    }
                    else -> {
                        cancelAutoRefresh()
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        } else {
            // If more than 35 000 ms passed since onPause, the data is reloaded; otherwise only
            // the toggle state is posted again from the current layout.
            if (System.currentTimeMillis() - lastPauseTime > 35 * 1000) {
                //页面切回来大于35s，重新拉一次数据
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
            } else {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
                when (val layoutManager = recyclerView.layoutManager) {
                    is StaggeredGridLayoutManager -> {
                        //瀑布流
                        val firstItemPos = layoutManager.findFirstVisibleItemPositions(null)?.get(0) ?: 0
                        val toggle = ToggleHolder()
                        toggle.enabled = firstItemPos >= 8
                        EventBus.getDefault().post(toggle)
                    }
                    is LinearLayoutManager -> {
                        val toggle = ToggleHolder()
                        toggle.enabled = false
                        EventBus.getDefault().post(toggle)
                    }
                    else -> {
                        //其他
                    }
                }
            }
        }
        // Scheduled on every resume; if a refresh starts, its listener cancels this report again.
        startAutoRefresh()
    }

    override fun onPause() {
        super.onPause()
        cancelAutoRefresh()
        lastPauseTime = System.currentTimeMillis()
        // Audio started from the cards stops when the page is left.
        VoicePlayer.getInstance(ResourceUtils.getAppContext()).stop()
    }

    /**
     * Hiding the fragment does not pause it, so playback and the pending report are stopped here;
     * reports restart only if the fragment is still resumed when shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            VoicePlayer.getInstance(ResourceUtils.getAppContext()).stop()
            cancelAutoRefresh()
        } else if (isResumed) {
            startAutoRefresh()
        }
    }


    override fun onDestroyView() {
        // Dropping the adapter before the view goes away keeps the RecyclerView from holding it
        // past the view's life.
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, so events stop only when the fragment itself is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * A null or empty result shows EmptyAdapter, turns off load-more and clears adapter, which
     * also stops exposure reports and load-more ids. Otherwise it builds a new adapter and a fresh
     * two-column ExposureLayoutManager and schedules a report.
     */
    private fun showAccompany(accompanyInfo: AccompanyInfo?) {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout.finishRefresh(0)
        if (accompanyInfo == null || accompanyInfo.items.isNullOrEmpty()) {
            val emptyAdapter = EmptyAdapter()
            emptyAdapter.attachTo(requireView().findViewById(R.id.recycler_view))
            refreshLayout.setEnableLoadMore(false)
            adapter = null
            val toggle = ToggleHolder()
            toggle.enabled = false
            EventBus.getDefault().post(toggle)
        } else {
            val adapter = AccompanyAdapter(requireContext(), accompanyInfo.showCardIds)
            adapter.setData(accompanyInfo.items)
            this.adapter = adapter

            // Only hasMore == 1 means another page exists; any other value turns off load-more and
            // marks the list as complete.
            refreshLayout.setEnableLoadMore(accompanyInfo.hasMore == 1)
            refreshLayout.setNoMoreData(accompanyInfo.hasMore != 1)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                ExposureLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            startAutoRefresh()
        }

    }

    private fun appendAccompany(accompanyInfo: AccompanyInfo?) {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // Arguments are no delay, success when a page arrived, and no-more-data when the page
        // failed or hasMore != 1.
        refreshLayout.finishLoadMore(
            0,
            accompanyInfo != null,
            accompanyInfo == null || accompanyInfo.hasMore != 1
        )
        // A failed page leaves the current list unchanged.
        if (accompanyInfo != null) {
            adapter?.addData(accompanyInfo.items)
        }
    }

    /**
     * EventBus calls methods named onEventMainThread by reflection on the main thread, so nothing
     * in the code calls it directly.
     */
    @Suppress("unused")
    fun onEventMainThread(textHolder: TextHolder?) {
        if (textHolder != null && TextUtils.equals(tagName, textHolder.text)) {
            requireView().findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        }
    }

    /**
     * Cancelling first leaves at most one report pending, 3000 ms after the latest trigger.
     */
    private fun startAutoRefresh() {
        cancelAutoRefresh()
        ThreadUtils.getMainHandler().postDelayed(refreshRunnable, 3000)
    }

    private fun cancelAutoRefresh() {
        ThreadUtils.getMainHandler().removeCallbacks(refreshRunnable)
    }

    /**
     * Reads the exposed range from ExposureLayoutManager and sends one TrackAccompanyShow.Info per
     * position not inside the last reported range; any exception is logged and the report is
     * dropped.
     */
    private fun trackCardExposure() {
        try {
            // In the empty state adapter is null, so nothing is reported.
            val adapter = adapter ?: return
            val manager = requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager
            if (manager is ExposureLayoutManager) {
                val start = manager.findFirstExposedPosition()
                val end = manager.findLastExposedPosition()
                AppLogger.info("发现页曝光位置：[$start, $end], 上次曝光位置：[$lastExposureStart, $lastExposureEnd]")
                val userIds = adapter.getUserIds()
                val infos = mutableListOf<TrackAccompanyShow.Info>()
                if (userIds.isNotEmpty()) {
                    //曝光位置
                    val first = max(start, 0)
                    // Clamps to the id list, e.g. exposed [-1, 12] with 10 ids gives 0..9; if
                    // first > last the loop does not run.
                    val last = min(end, userIds.size - 1)
                    for (index in first..last) {
                        // Skips positions inside the previous range, e.g. last [0, 5] and now [3,
                        // 8] sends only 6, 7 and 8.
                        if (lastExposureStart in 0..index && index <= lastExposureEnd) {
                            //曝光部分，无需处理
                            AppLogger.info("当前位置${index}已经上报过曝光埋点，过滤掉")
                            continue
                        }
                        infos.add(TrackAccompanyShow.Info().apply {
                            this.obj_uid = userIds[index].toLong()
                        })
                    }
                    if (infos.isNotEmpty()) {
                        Trackers.getInstance().sendTrackData(TrackAccompanyShow().apply {
                            this.infos = infos
                        })
                        // The whole current range is stored, not just the new positions, and only
                        // when something was sent.
                        lastExposureStart = first
                        lastExposureEnd = last
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.error("trackCardExposure error : ${e.message}")
        }
    }

}
