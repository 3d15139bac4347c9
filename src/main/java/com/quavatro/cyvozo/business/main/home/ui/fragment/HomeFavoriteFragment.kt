/*
 * Shows the user's favourite live rooms in a two-column grid that supports pull-to-refresh, paged
 * loading on scroll, and cancelling a favourite by clicking it. The view model loads the data and
 * publishes results through two LiveData streams, and the fragment renders whatever those streams
 * deliver. The page counter, the loadingMore flag and the footer view are shared by the refresh,
 * load-more and observer paths. A refresh or a successful cancel resets the list to page 1, while
 * scrolling to the footer requests the next page of 30 items.
 */
package com.quavatro.cyvozo.business.main.home.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.util.DensityUtils
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeFavoriteAdapter
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeHeadAndFootBaseAdapter
import com.quavatro.cyvozo.business.main.home.ui.view.GridSpacingDecoration
import com.quavatro.cyvozo.business.main.home.ui.view.HomeContentLoadMoreView
import com.quavatro.cyvozo.business.main.home.viewmodel.FavoriteRoomViewModel
import com.quavatro.cyvozo.business.main.recommend.listener.LoadMoreScrollListener
import com.quavatro.cyvozo.common.plugin.model.FromRegistry
import com.quavatro.cyvozo.common.plugin.model.LiveModel
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseLoadingFragment
import com.quavatro.cyvozo.mechanism.route.DMGT
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class HomeFavoriteFragment : CyvoZoBaseLoadingFragment() {
    companion object

    private var adapter: HomeFavoriteAdapter? = null
    private var loadMoreView: HomeContentLoadMoreView? = null
    private var layoutManager: SafeGridLayoutManager? = null
    private var loadingMore = false
    private var scrolling = false
    private var tagName = ""
    private var page = 1
    /**
     * The provider is scoped to this fragment, so every call returns the same view model. It
     * returns null once the fragment is detached, which turns each later call site into a no-op.
     */
    private fun obtainViewModel(): FavoriteRoomViewModel? {
        return if (isAdded) ViewModelProvider(this).get(FavoriteRoomViewModel::class.java) else null
    }

    /**
     * Only used as the tag_name extra when a room is opened.
     */
    fun setTagName(tagName: String) {
        this.tagName = tagName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rec_favorite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<InkePullToRefresh>(R.id.refreshLayout)
            .setPtrHandler(object : PtrDefaultHandler() {
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    // A pull gesture reuses the full reload path, so it resets to page 1 rather
                    // than adding items.
                    onLoadFinished()
                }
            })
        val loadingBar = requireView().findViewById<ProgressBar>(R.id.loading)
        loadingBar.visibility = View.VISIBLE
        adapter = HomeFavoriteAdapter(context)
        // The footer is added first, so it sits directly after the data items and before the
        // bottom spacer.
        loadMoreView = HomeContentLoadMoreView(adapter!!.context, "home")
        adapter!!.addFooterView(loadMoreView)

        // 添加底部空间高度
        val bottomSpaceView = View(adapter!!.context)
        val bottomSpaceParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelOffset(R.dimen.inke_home_bottom_height)
        )
        bottomSpaceView.layoutParams = bottomSpaceParams
        adapter!!.addFooterView(bottomSpaceView)
        // This listener is separate from the item click below, and a confirmed cancel is reported
        // back through liveCancelStatus.
        adapter!!.setClickListener { liveModel: LiveModel, _: Int ->
            IkAlertDialog.Builder(adapter!!.context)
                .setTitle("提示")
                .setMessage("您确定要取消收藏吗？")
                .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                    val viewModel = obtainViewModel()
                    viewModel?.cancelFavorite(liveModel.id)
                })
                .setNegativeButton("取消", null)
                .show()
        }
        adapter!!.setOnItemClick(object : OnItemClickListener {
            override fun onItemClick(itemView: View, holder: BaseRecyclerHolder<Any>, position: Int) {
                openLive(adapter!!, position)
            }
        })
        layoutManager = SafeGridLayoutManager(context, 2)
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The value from isHeaderPosition is used directly as the span size. With no
                // adapter, every cell takes one of the two spans.
                return adapter?.isHeaderPosition(position) ?: 1
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler).addItemDecoration(
            GridSpacingDecoration().apply {
                setSpanCount(2)
                setSpacing(
                    DensityUtils.dp2px(context, 4f),
                    DensityUtils.dp2px(context, 8f),
                    DensityUtils.dp2px(context, 4f)
                )
            }
        )
        requireView().findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(scrollListener)
        // The observer hides the spinner and updates the footer before it looks at the result, so
        // both happen on success and on failure.
        obtainViewModel()?.liveDataFavoriteData?.observe(viewLifecycleOwner, Observer { status ->
            stopRefreshAnimation()
            updateLoadMoreView()
            if (status.succeed) {
                if (loadingMore) {
                    loadingMore = false
                }
                status.data?.let {
                    setItems(it)
                }
            } else {
                // On a failed next page, the counter is rolled back so the same page is requested
                // again. For example, if page 3 fails, page goes back to 2, and the next loadMore
                // increments it to 3 again.
                if (loadingMore) {
                    loadingMore = false
                    if (page > 1) {
                        page--
                    }
                }
                ToastDispatcher.show(status.error)
            }
        })
        // A successful cancel reloads from page 1 so the removed room disappears from the list.
        obtainViewModel()?.liveCancelStatus?.observe(viewLifecycleOwner, Observer { status ->
            if (status.succeed){
                onLoadFinished()
            }else{
                ToastDispatcher.show(status.error)
            }
        })
    }

    /**
     * 打开直播
     */
    private fun openLive(adapter: HomeHeadAndFootBaseAdapter, position: Int) {
        // Converts the zero-based adapter position into a one-based position for the extra.
        // Position 0 is sent as "1".
        val stat_position = position + 1
        val liveModel = adapter?.getItemModel(position)?.data
        // Clicks on items without a usable LiveModel are ignored.
        if (liveModel == null || liveModel !is LiveModel || (liveModel as LiveModel).isNull) {
            return
        }
        val extra = Bundle()
        extra.putString("position", "$stat_position")
        extra.putString("tag_id", "77")
        extra.putString("tag_name", tagName)
        DMGT.gotoRoomById(adapter.context, liveModel.id, FromRegistry.recommend, 0, extra)
    }

    private fun setItems(items: ArrayList<RecycleViewItem>) {
        if (adapter != null) {
            // Replaces the whole data set and redraws every row, rather than appending.
            adapter!!.setData(items)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        // Resets paging and requests the first 30 items. Every full reload passes through here.
        obtainViewModel()?.let {
            it.run {
                page = 1
                loadFavoriteData(30, 1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // With five or fewer laid-out children, counting footers, the list is treated as too short
        // and is reloaded on each resume. A longer list is kept as it is.
        if (layoutManager != null && layoutManager!!.childCount <= 5) {
            onLoadFinished()
        }
    }

    // 停止刷新动画
    private fun stopRefreshAnimation() {
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
        requireView().findViewById<InkePullToRefresh>(R.id.refreshLayout).refreshComplete()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 根据分页和数据状态切换底部加载视图
    private fun updateLoadMoreView() {
        // Checks run in order. The no-more state only wins on pages after the first. Then an empty
        // favourite list shows the empty message. Otherwise the footer shows loading or no more,
        // depending on hasMore.
        if (page > 1) {
            if (obtainViewModel()?.hasMore == false) {
                loadMoreView!!.showNoMoreData()
                return
            }
        }
        if (obtainViewModel()?.favoriteRoomList?.isEmpty() == true) {
            loadMoreView!!.showEmptyMessage("暂无收藏")
            return
        }
        if (obtainViewModel()?.hasMore == true) {
            loadMoreView!!.showLoading()
        } else {
            loadMoreView!!.showNoMoreData()
        }
    }

    /**
     * Drives paging. canLoadMore decides whether to fetch, and loadMore fetches the next page.
     */
    private val scrollListener: LoadMoreScrollListener = object : LoadMoreScrollListener() {
        override fun onLoadStart() {
            scrolling = true
        }

        override fun onLoadStop() {}
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // scrolling stays true from onLoadStart until the list comes to rest.
            scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
        }

        override fun canLoadMore(): Boolean {
            // Loading is refused while a page is already in flight or after loadingFinished.
            return if (!loadingMore && !this@HomeFavoriteFragment.loadingFinished) {
                if (adapter!!.getDataCount() <= 0) {
                    false
                } else {
                    if (loadMoreView!!.isFinishShown()) {
                        return false
                    }
                    // Data items occupy positions 0 to count-1, so reaching the footer means the
                    // last visible position is at least count. With 30 items, last position 30
                    // passes the check, while 29 does not.
                    if (lastVisiblePosition > 0 && lastVisiblePosition >= adapter!!.getDataCount()) {
                        // If no view model is available, hasMore is assumed true.
                        val hasMore = obtainViewModel()?.hasMore ?: true
                        hasMore
                    } else {
                        false
                    }
                }
            } else {
                false
            }
        }

        override fun isRefreshing(): Boolean {
            return false
        }

        override fun loadMore() {
            // Set before the request so canLoadMore blocks duplicate requests until the observer
            // clears the flag.
            loadingMore = true
            val viewModel = obtainViewModel()
            viewModel?.let {
                it.run {
                    // The page is incremented before the request, and the observer decrements it
                    // again if that page fails.
                    page++
                    loadFavoriteData(30, page)
                }
            }
        }
    }
}
