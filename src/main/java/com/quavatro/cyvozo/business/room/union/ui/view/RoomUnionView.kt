/*
 * A custom view that shows two child pages for a union in a pager with a tab strip above it.
 * setUnionId requests the union's counts over the network. On the main thread, it then builds tab
 * titles that contain those counts, creates fresh page views, installs or refreshes the adapter,
 * wires the tab strip and marks the first page selected. The pageViews list is shared by the
 * adapter and the lifecycle forwarding, so the pager stays empty until setUnionId has run. Page
 * changes and host pause or resume are passed on to the page views, and each shown page fires a
 * tracking event.
 */
package com.quavatro.cyvozo.business.room.union.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.business.audio.club.ClubManagerInstance
import com.quavatro.cyvozo.business.room.union.UnionTracker
import com.quavatro.cyvozo.business.room.union.model.UnionNetManager
import com.quavatro.cyvozo.business.room.union.ui.OnIndexSelectListener
import com.quavatro.cyvozo.common.widget.ViewPagerTabs
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView
import com.quavatro.cyvozo.logger.AppLogger
import kotlinx.android.synthetic.main.view_room_union.view.*
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class RoomUnionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CyvoZoBaseView(context, attrs), ViewPagerTabs.OnPageChangeListener {

    /**
     * Index 0 holds the room-count title and index 1 the user-count title; getPageTitle reads this
     * array directly by position.
     */
    private val titles = arrayOfNulls<String>(2)
    /**
     * Refilled with new instances on every setupPages call, and read by the adapter and by the
     * pause, resume and selection forwarding.
     */
    private val pageViews = ArrayList<CyvoZoBaseView>()
    private var pagerAdapter: PagerAdapter? = null
    private var callback: OnIndexSelectListener? = null
    private var unionId: Int? = 0

    init {
        initView()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.view_room_union)

        initTabs()
    }

    private fun initTabs() {
        vpt_union.setIsBold(true)
    }

    fun setUnionId(unionId: Int?) {
        AppLogger.d("unionId:$unionId")
        this.unionId = unionId

        // A null id becomes -1, which goes to both the count request and the page views built from
        // the response.
        val arcadeId = unionId ?: -1
        loadUnionCount(arcadeId, ClubManagerInstance.getInstance().currentRoomId)
    }

    fun setUnionCallback(callback: OnIndexSelectListener) {
        this.callback = callback
    }

    private fun loadUnionCount(arcadeId: Int, roomId: String) {
        UnionNetManager.getUnionCount(arcadeId, roomId)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                // A null response or null fields fall back to 0, so a null response still gives
                // the titles counts of 0 and 0.
                setupPages(arcadeId, it?.user_count ?: 0, it?.room_count ?: 0)
                // change tab count
            }, CountErrorHandler)
    }

    private fun setupPages(arcadeId: Int, userCount: Int, roomCount: Int) {
        // count tab
        titles[0] = context.resources.getString(R.string.union_room, roomCount)
        titles[1] = context.resources.getString(R.string.union_play, userCount)

        // Replacing the pages with new objects makes getItemPosition miss the old ones and return
        // POSITION_NONE, so notifyDataSetChanged makes the pager drop and rebuild them.
        pageViews.clear()
        pageViews.add(UnionRoomView(context, arcadeId))
        pageViews.add(UnionPlayView(context, arcadeId))

        // view pager
        if (pagerAdapter == null) {
            pagerAdapter = object : PagerAdapter() {
                override fun getCount(): Int = pageViews.size
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    container.addView(pageViews[position])
                    return pageViews[position]
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    container.removeView(`object` as View)
                }

                // Matches by identity, so only objects in the current list keep a position.
                override fun getItemPosition(`object`: Any): Int {
                    val index = pageViews.indexOfFirst { it === `object` }
                    return if (index >= 0) index else PagerAdapter.POSITION_NONE
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }

                override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
                    super.setPrimaryItem(container, position, `object`)
                }

                override fun isViewFromObject(view: View, any: Any): Boolean {
                    return view === any
                }
            }
            vp_union.setAdapter(pagerAdapter)
        } else {
            pagerAdapter?.notifyDataSetChanged()
        }
        vpt_union.setSidePadding(10)
        // Rewired on every call, so repeated setUnionId calls rebind the same strip and pager.
        vpt_union.setViewPager(vp_union)
        vpt_union.setOnPageChangeListener(this)
        // trigger selected
        if (!CollectionUtils.isEmpty(pageViews) && pageViews.isNotEmpty()) {
            pageViews[0].onSelected()
            trackPageShow(0)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        callback?.onIndexSelected(position)
        // Every page is paused first, including the newly chosen one, so after the next line only
        // the chosen page has been selected.
        pauseChildren()
        pageViews[position].onSelected()
        trackPageShow(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPause() {
        super.onPause()
        pauseChildren()
    }

    /**
     * Every page is resumed, not only the selected one.
     */
    override fun onResume() {
        super.onResume()
        if (CollectionUtils.isEmpty(pageViews)) {
            return
        }

        for (view in pageViews) {
            view.onResume()
        }
    }

    private fun pauseChildren() {
        if (CollectionUtils.isEmpty(pageViews)) {
            return
        }
        for (view in pageViews) {
            view.onPause()
        }
    }

    private fun trackPageShow(position: Int) {
        // Positions other than 0 and 1 send no tracking event.
        if (position == 0) {
            UnionTracker.trackLiveShow(
                ClubManagerInstance.getInstance().currentRoomId,
                ClubManagerInstance.getInstance().currentShowId
            )
        } else if (position == 1) {
            UnionTracker.trackUserShow(
                ClubManagerInstance.getInstance().currentRoomId,
                ClubManagerInstance.getInstance().currentShowId
            )
        }
    }

    /**
     * Failures are only logged, so the pages are not rebuilt and the pager keeps whatever it
     * showed before, or stays empty.
     */
    private object CountErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable) {
            logError(t)
        }

        fun logError(e: Throwable) {
            AppLogger.d("reqCount--error:" + e.message)
        }
    }

}
