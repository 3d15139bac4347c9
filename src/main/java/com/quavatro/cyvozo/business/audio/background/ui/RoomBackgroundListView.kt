/*
 * Shows a paged three-column grid of room backgrounds and keeps the current one marked.
 * Pull-to-refresh and end-of-list scrolling ask RoomBgPresenter for pages of 12. The presenter
 * answers through showRefreshedList, showMoreList, showError and setLast. Those answers update
 * RoomBgAdapter, the running item count and the more-pages flag. A confirmed preview result marks
 * the chosen item and posts a BgSelectedEvent on EventBus.
 */
package com.quavatro.cyvozo.business.audio.background.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastUtil
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh
import com.quavatro.cyvozo.base.ui.refresh.PtrDefaultHandler
import com.quavatro.cyvozo.business.audio.background.RoomBgContract
import com.quavatro.cyvozo.business.audio.background.presenter.RoomBgPresenter
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar
import com.quavatro.cyvozo.logger.Logger
import com.quavatro.cyvozo.mechanism.event.BgSelectedEvent
import de.greenrobot.event.EventBus
import `in`.srain.cube.views.ptr.PtrFrameLayout

class RoomBackgroundListView(context: Context) : CyvoZoBaseView(context), RoomBgContract.RoomBgView {
    private var recyclerView: RecyclerView? = null
    private var adapter: RoomBgAdapter? = null
    private var refreshLayout: InkePullToRefresh? = null
    /**
     * Number of items received since the last refresh; it is passed as the offset for the next
     * page.
     */
    private var loadedCount = 0
    private val mContext: Context = context
    private val presenter: RoomBgContract.Presenter = RoomBgPresenter()
    private var liveId = ""
    /**
     * Cleared by setLast once the presenter reports the last page, which stops further load-more
     * calls.
     */
    private var hasMore = true
    /**
     * True when the previous scroll state was idle, so the listener can tell a drag that starts
     * from rest.
     */
    private var idle = true

    override fun setupViews() {
        super.setupViews()
        liveId = viewParam.extras.getString("key_live_id")
        // Bundle.getInt gives 0 when the key is absent, so that id is then treated as the
        // selection.
        val selectedBgId = viewParam.extras.getInt("key_selected_bg_id")

        setContentView(R.layout.audio_room_background)
        val titleBar = findViewById<GlobalTitleBar>(R.id.titlebar)
        titleBar.setTitle("房间背景")
        titleBar.setOnClick(object: GlobalTitleBar.BackClickListener{
            override fun onBack() {
                (context as CyvoZoBaseActivity).finish()
            }
        })
        refreshLayout = findViewById<InkePullToRefresh>(R.id.pull_refresh)
        refreshLayout?.let {
            it.setPtrHandler(object : PtrDefaultHandler(context, it) {
                override fun onRefreshBegin(frame: PtrFrameLayout?) {
                    refreshData()
                }
            })
        }
        recyclerView = findViewById<RecyclerView>(R.id.grid_items)
        recyclerView?.layoutManager = GridLayoutManager(mContext, 3)
        adapter = RoomBgAdapter(mContext).apply {
            this.setHasStableIds(true)
            this.setSelectedBgId(selectedBgId)
        }
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                with(recyclerView!!.layoutManager as GridLayoutManager) {
                    when {
                        // a drag that starts from rest loads nothing
                        newState == RecyclerView.SCROLL_STATE_DRAGGING && idle -> {
                        }
                        // Loads more only when scrolling stops on the last row. With 12 items and
                        // last visible position 11, the difference is 1, so getMore runs.
                        newState == RecyclerView.SCROLL_STATE_IDLE -> {
                            val lastVisibleItem = findLastVisibleItemPosition()
                            val totalItemCount = itemCount
                            if (hasMore && totalItemCount - lastVisibleItem == 1 ) {
                                getMore()
                            }
                        }
                    }
                    // Recorded after the when block so the next callback sees this state as the
                    // previous one.
                    idle = newState == RecyclerView.SCROLL_STATE_IDLE
                }
            }
        })
        // Attached last so that presenter callbacks find the adapter and refresh layout already
        // created.
        presenter.attachView(this)
    }

    override fun refreshData() {
        super.refreshData()
        // Reset before requesting so that counts from the old list don't carry into the new one.
        loadedCount = 0
        presenter.refreshList(liveId, 12)
    }

    fun getMore() {
        Logger.log("getMore")
        // Asks for 12 items starting after the loadedCount items already shown.
        presenter.loadMoreList(liveId, 12, loadedCount)
    }

    override fun showRefreshedList(data: MutableList<RoomBgInfo>) {
        adapter?.setData(data)
        refreshLayout?.refreshComplete()
        // A refresh replaces the list, and since loadedCount was zeroed in refreshData, it ends
        // equal to the page size received.
        loadedCount += data.size
    }

    override fun showMoreList(data: MutableList<RoomBgInfo>) {
        adapter?.appendData(data)
        loadedCount += data.size
    }

    override fun showError(errorMsg: String) {
        ToastUtil.show(errorMsg)
        // Ends the refresh spinner on failure too, so a failed pull doesn't leave it spinning.
        refreshLayout?.refreshComplete()
    }

    override fun setLast(last: Boolean) {
        // Inverted because the presenter reports whether this is the last page, while the scroll
        // listener checks whether more remain.
        hasMore = !last
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        // RoomBgPreviewActivity returns its own launching intent on confirm, so the position read
        // here is the one it was opened with. A missing extra falls back to position 0.
        if (12 == requestCode && Activity.RESULT_OK == resultCode) {
            val value = data?.getIntExtra("key_bg_preview_position", 0)
            adapter?.selectItem(value!!)
            // The item is read after selectItem, and getItem throws if the position is outside the
            // current list.
            EventBus.getDefault().post(BgSelectedEvent(adapter?.getItem(value!!)))
        }
    }
}
