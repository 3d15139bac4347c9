/*
 * Shows a pull-to-refresh, paged list of union play entries, keeps one entry marked selected, and
 * loads further pages as the user scrolls. Pages come from UnionPlayListPresenter:
 * requestFirstPage or requestNextPage call loadPlayList with the stored offset cursor, and the
 * presenter answers through onDataLoaded. That callback filters repeated user ids, appends to
 * infoList, and updates hasMore and offset. infoList is given to the adapter in setupViews and is
 * then only changed in place, with each change followed by notifyDataSetChanged. Selection moves
 * when scrolling stops, to the item nearest the top, or when a UnionSelectEvent arrives over
 * EventBus while the view is attached.
 */
package com.quavatro.cyvozo.business.room.union.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.util.DensityUtils
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh
import com.quavatro.cyvozo.base.ui.refresh.PullRefreshHandler
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.business.audio.club.ClubManagerInstance
import com.quavatro.cyvozo.business.room.union.event.UnionSelectEvent
import com.quavatro.cyvozo.business.room.union.model.entity.UnionPlayListData
import com.quavatro.cyvozo.business.room.union.presenter.contract.UnionPlayCallback
import com.quavatro.cyvozo.business.room.union.presenter.UnionPlayListPresenter
import com.quavatro.cyvozo.business.room.union.ui.adapter.UnionPlayAdapter
import com.quavatro.cyvozo.common.plugin.model.FromRegistry
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer
import de.greenrobot.event.EventBus
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.view_union_play.view.*

class UnionPlayView @JvmOverloads constructor(context: Context, val unionId: Int = 0, attrs: AttributeSet? = null) :
        CyvoZoBaseView(context, attrs), UnionPlayCallback {

    private var presenter: UnionPlayListPresenter? = null
    private var adapter: UnionPlayAdapter? = null
    private var infoList: java.util.ArrayList<UnionPlayListData.InfoBean>? = null
    // True only when the last non-empty page held exactly pageSize items; an empty page sets it
    // false, which stops load-more.
    private var hasMore = false
    // Blocks a second next-page request while one is pending; it is set before requesting and
    // cleared in onDataLoaded.
    private var loading = false
    // Running sum of every dy from onScrolled, used as the list's absolute scroll position in the
    // selection arithmetic.
    private var scrollOffset = 0
    // Fallback item height, 214.5dp in px, used when no child is attached to measure.
    private var itemHeight = 0
    // 30dp in px: how far the first visible item must have scrolled off the top before selection
    // moves to the next item.
    private var scrollThreshold = 0
    // Paging cursor taken from the last non-empty response; an empty string asks for the first
    // page.
    private var offset: String? = ""
    private val pageSize = 10
    private var firstLoad = true//是否第一次加载
    private var autoSelectFirst = true //是否默认选中第一条
    /**
     * 已加载的用户id，用于分页去重
     */
    private val seenUserIds = hashSetOf<String>()

    // Runs after the property initializers declared above it, so seenUserIds, firstLoad and the
    // other fields already hold their values when initView sets up the list.
    init{
        initView()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.view_union_play)

        val ivUnionAction = findViewById<ImageView>(R.id.iv_union_action)
        ivUnionAction.visibility = View.GONE

        initPresenter()
        setupViews()
    }

    // Resets the cursor so the first page is fetched again and the list is rebuilt.
    override fun onRefresh() {
        super.onRefresh()
        offset = ""
        requestFirstPage()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Avoids a second registration; the pairing unregister is in onDetachedFromWindow, so a
        // view that is never attached never registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    // Delivered by EventBus on the main thread; positions at or beyond the list size are ignored,
    // otherwise every entry is cleared and only the given one is selected.
    fun onEventMainThread(event: UnionSelectEvent) {
        if (event.position >= (infoList?.size) ?: 0) {
            return
        }
        infoList?.forEach {
            it.isSelected = false
        }
        infoList?.get(event.position)?.isSelected = true
        adapter?.notifyDataSetChanged()
    }

    override fun onDataLoaded(data: UnionPlayListData.UnionPlayListInfo) {
        refreshLayout.refreshComplete()
        hideLoading()
        loading = false
        // An empty page ends paging; the empty view appears only if nothing has been loaded at
        // all, and offset is left unchanged.
        if (CollectionUtils.isEmpty(data.info)) {
            hasMore = false
            if (CollectionUtils.isEmpty(infoList)) {
                findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
                tv_empty_tip.text = "公会暂时没有技能认证的陪玩哦"
                adapter?.notifyDataSetChanged()
            }
            return
        } else {
            findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
        }
        // A full page suggests more may follow: 10 items sets hasMore, 7 clears it.
        hasMore = data.info?.size == pageSize
        data.info?.apply {
            infoList?.addAll(removeDuplicateData(this))

            // Only a reply to requestFirstPage selects index 0; a next-page reply keeps the
            // current selection. That reply passes unfiltered into a list just cleared, so index 0
            // exists here.
            if (autoSelectFirst) {
                infoList?.get(0)?.isSelected = true
            }
            adapter?.notifyDataSetChanged()
        }
        // Saved for the next requestNextPage call.
        this.offset = data.offset
    }

    override fun onHide() {
        super.onHide()
        hideSkillCard()
    }

    //<editor-fold desc="initView">
    fun initPresenter() {
        presenter = UnionPlayListPresenter(this)
    }

    override fun setupViews(): Unit {
        itemHeight = DensityUtils.dp2px(context, 214.5f)
        scrollThreshold = DensityUtils.dp2px(context, 30f)
        //刷新
        initLoadingView(findViewById<FrameLayout>(R.id.fl_content))
        // A pull gesture restarts from the first page, the same as onRefresh.
        refreshLayout.setPtrHandler(object : PullRefreshHandler(context, refreshLayout) {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                offset = ""
                requestFirstPage()
            }
        })

        val recycler = findViewById<RecyclerView>(R.id.recyclerUnion)
        recycler.layoutManager = LinearLayoutManager(context)
        adapter = UnionPlayAdapter(context, FromRegistry.unionPlay)
        adapter?.setHasStableIds(true)
        if (infoList == null) {
            infoList = arrayListOf()
        }
        adapter?.setData(infoList)
        recycler.adapter = adapter

        findViewById<RecyclerView>(R.id.recyclerUnion).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling toward later items, so the sum tracks how far down
                // the content the list top has moved.
                scrollOffset += dy
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                AppLogger.info("skillCardPlay-onScrolled:firstVisiblePosition=" + layoutManager.findFirstVisibleItemPosition())
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //当停止滚动时，计算应选中的item索引，并执行选中操作
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    var firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    AppLogger.info("skillCardPlay:firstVisiblePosition=" + firstVisiblePosition)
                    val list = adapter?.getData()
                    if (CollectionUtils.isEmpty(list) || firstVisiblePosition >= (list?.size ?: 0)) {
                        return
                    }
                    // Uses the first attached child's height, falling back to the dp default; the
                    // arithmetic below treats every item as this height.
                    val itemHeight = (recyclerView.layoutManager as LinearLayoutManager?)?.let {
                        it.getChildAt(0)?.height
                    } ?: this@UnionPlayView.itemHeight
                    if (scrollOffset > 0) {
                        // With height h, h*(first+1)-scrollOffset is how much of the first visible
                        // item still shows, and its distance from h is how much has scrolled off
                        // the top. Example: h=600, first=2, scrollOffset=1400 leaves 400 showing
                        // and 200 hidden; if 200 exceeds scrollThreshold, item 3 is selected,
                        // otherwise item 2 stays. The last item is never advanced past.
                        if (scrollOffset < itemHeight * (firstVisiblePosition + 1)
                                && Math.abs(Math.abs(scrollOffset - itemHeight * (firstVisiblePosition + 1)) - itemHeight) > scrollThreshold
                                && firstVisiblePosition < (list?.size ?: 0) - 1) {
                            firstVisiblePosition++
                        }
                    }
                    AppLogger.info("skillCardPlay:计算后-firstVisiblePosition=" + firstVisiblePosition)

                    // Clearing all entries before setting one keeps a single entry selected.
                    list?.forEach {
                        it.isSelected = false
                    }
                    list?.get(firstVisiblePosition)?.isSelected = true
                    recyclerView.adapter?.notifyDataSetChanged()
                }

                // Load-more fires only when the very last adapter item is fully visible, more
                // pages are expected and no request is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && recyclerView.adapter != null) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager?
                    val lastCompletelyVisibleItem = manager!!.findLastCompletelyVisibleItemPosition()
                    val canLoad = (lastCompletelyVisibleItem == recyclerView.adapter!!.itemCount - 1)
                    if (canLoad && hasMore && !loading) {
                        if (null != adapter) {
                            val list = adapter?.getData()
                            // Next pages are requested only once some entries exist.
                            if (!CollectionUtils.isEmpty(list)) {
                                loading = true
                                requestNextPage()
                            }
                        }
                    }
                }
            }
        })
    }
    //</editor-fold>
    /**
     * 加载第一页数据,刷新
     */
    private fun requestFirstPage() {
        // The list is emptied before the request, so the reply replaces the old entries instead of
        // appending to them.
        infoList?.clear()
        loading = false
        if (firstLoad) {
            // The loading view appears only on the very first load; later refreshes show none.
            showLoading()
            firstLoad = false
        }
        // Emptying the seen ids makes removeDuplicateData treat the next reply as a first page and
        // keep all of it.
        seenUserIds.clear()
        autoSelectFirst = true
        presenter?.loadPlayList(unionId, offset ?: "", pageSize, ClubManagerInstance.getInstance().currentRoomId)
    }

    /**
     * 加载下一页数据
     */
    private fun requestNextPage() {
        loading = true
        // Keeps the current selection when the next page is appended.
        autoSelectFirst = false
        presenter?.loadPlayList(unionId, offset ?: "", pageSize, ClubManagerInstance.getInstance().currentRoomId)
    }

    /**
     * 根据uid去重
     */
    private fun removeDuplicateData(list: List<UnionPlayListData.InfoBean>): List<UnionPlayListData.InfoBean> {
        if (CollectionUtils.isEmpty(list)) {
            return arrayListOf()
        }
        // Duplicates within this first page are kept; if none of its ids is positive, the set
        // stays empty and the following page is also treated as a first page.
        if (seenUserIds.isEmpty()) {
            //第一页全部保留，只记录其中的uid
            list.forEach { item -> item?.user?.id?.let { if (it > 0) seenUserIds.add(it.toString()) } }
            return list
        }
        val result = arrayListOf<UnionPlayListData.InfoBean>()
        // Later pages drop entries without a user, entries with a non-positive id, and entries
        // whose id is already in the set, where add returns false. Example: seen {5,7} and page
        // [7,9] give [9], and seen becomes {5,7,9}.
        for (item in list) {
            val userId = item?.user?.id
            if (item?.user != null && userId!! > 0) {
                if (seenUserIds.add(userId.toString())) {
                    result.add(item)
                } else {
                    AppLogger.warn("UnionPlayView-removeDuplicateData-重复的房间：${item.user?.id}")
                }
            }
        }
        return result
    }

    // Stops the VoicePlayer instance for this context, so audio does not keep playing after
    // onHide.
    private fun hideSkillCard() {
        VoicePlayer.getInstance(context).stop()
    }
}
