/*
 * Shows three swipeable pages in a pager with a tab strip: a chatter view at index 0, a discover
 * view at index 1 and an IM chat list at index 2, always built in that order by initPages. The
 * public setters reach the chatter or discover view by index, so they rely on initPages having
 * filled the list first. A tab selection goes into onPageSelected, which hides and resets the
 * discover page, starts the chosen page, calls the registered callback and reports statistics. The
 * stop and resume hooks reuse the same hide and show steps for the discover page.
 */
package com.quavatro.cyvozo.business.room.ui.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.business.imchat.view.RoomIMChatListView
import com.quavatro.cyvozo.business.room.RoomStatistics
import com.quavatro.cyvozo.business.room.entity.PublicMessage
import com.quavatro.cyvozo.common.util.ViewFactory
import com.quavatro.cyvozo.common.widget.ViewPagerTabs
import com.quavatro.cyvozo.common.widget.ViewParam
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterViewAdapter
import kotlinx.android.synthetic.main.view_mx_slide_container.view.*

/**
 * 功能描述：公屏、广场、消息三页的滑动容器
 */
class MxSlideContainerView : CyvoZoBaseView, ViewPagerTabs.OnPageChangeListener {
    // The adapter is created on the first initPages call; later calls only notify it, because the
    // pager already holds it.
    private var pagerAdapter: PagerAdapter? = null

    // Index of the selected page, starting at the chatter page; activateDiscover checks it to
    // decide whether the discover page is shown on resume.
    private var currentPage: Int = 0
    private var pageChangeCallback: PageSelectedCallback? = null

    // Tab titles share their indices with views and are read by getPageTitle and reportPage.
    private val titles = arrayOfNulls<String>(3)
    // Fixed page list whose order of chatter, discover and IM list every index-based accessor
    // below depends on.
    private val views = ArrayList<View>()

    private var livg_id = ""

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initViews()
    }

    private fun initViews() {
        setContentView(R.layout.view_mx_slide_container)
        setupViews()
    }

    override fun onStop() {
        super.onStop()
        // The discover page is hidden and reset whether or not it is the selected page.
        refreshViews()
    }

    override fun onResume() {
        super.onResume()
        // The discover page is shown again only when it is the selected page.
        activateDiscover()
    }

    override fun setupViews(){
        vpt_mx_slide.apply {
            setIsBold(true)
        }

        // The pages must exist before resumeViews runs, because it walks the list to start the
        // discover and IM views.
        initPages()
        resumeViews()
    }

    private fun initPages() {
        titles[0] = "公屏"
        titles[1] = "广场"
        titles[2] = "消息"

        // Clearing first stops a repeat call from appending a second set of pages, which would
        // shift the indices the setters use.
        views.clear()

        val view = RoomChatterView(context, "mengxin_slide")
        views.add(view)
        val discoveryParam = ViewParam()
        discoveryParam.soucreFrom = "mengxin_slide"
        val discover = ViewFactory.createView<DiscoverMxView>(context, DiscoverMxView::class.java, discoveryParam)
        views.add(discover)

        // The IM list gets its entry source and a sub value through bundle extras instead of a
        // source field.
        val imParam = ViewParam()
        var bundle = Bundle()
        bundle.putString("pv_enter", "mengxin_slide")
        bundle.putString("pv_sub", "0")
        imParam.extras = bundle
        val msg = ViewFactory.createView<RoomIMChatListView>(context, RoomIMChatListView::class.java, imParam)
        views.add(msg)

        if (pagerAdapter == null) {
            pagerAdapter = object : PagerAdapter() {
                override fun getCount(): Int {
                    return views.size
                }

                override fun isViewFromObject(view: View, any: Any): Boolean {
                    return view === any
                }

                // Pages are never recreated: the view from the list is attached and also returned
                // as the key, which is why isViewFromObject compares by identity.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val view = views[position]
                    container.addView(view)
                    return view
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    // Detaches the page but keeps it in the list, so the same view can be attached
                    // again when the user swipes back.
                    container.removeView(views[position])
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }

                override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
                    super.setPrimaryItem(container, position, `object`)
                }
            }
            vp_mx_slide.adapter = pagerAdapter
        } else {
            pagerAdapter?.notifyDataSetChanged()
        }

        vpt_mx_slide.setSidePadding(10)
        vpt_mx_slide.setViewPager(vp_mx_slide)
        // Registering this view sends selection events from the tab strip to onPageSelected.
        vpt_mx_slide.setOnPageChangeListener(this)

        // Restores the remembered page and reports it here, as well as on later selections.
        vp_mx_slide.currentItem = currentPage
        reportPage(currentPage)
    }

    private fun resumeViews() {
        if (CollectionUtils.isEmpty(views)){
            return
        }

        for (view in views){
            if (view is DiscoverMxView){
                view.onStart()
            }

            if (view is RoomIMChatListView){
                // The IM list gets start and then resume, while the discover view only gets start
                // here.
                view.onStart()
                view.onResume()
            }
        }
    }

    // onPageSelected calls this before showing the new page, so choosing the discover page resets
    // it and then shows it again.
    private fun refreshViews() {
        if (CollectionUtils.isEmpty(views)){
            return
        }

        for (view in views){
            if (view is DiscoverMxView){
                view.onPageHidden()
                view.resetState()
            }
        }
    }

    private fun activateDiscover() {
        if (CollectionUtils.isEmpty(views)){
            return
        }

        if (currentPage == 1){
            for (view in views){
                if (view is DiscoverMxView){
                    view.onPageShown()
                }
            }
        }
    }

    fun setRoomChatterItemClickListener(listener: RoomChatterViewAdapter.MessageActionListener){
        // Index 0 holds the chatter page from initPages, and the type check turns the call into a
        // no-op if it holds anything else.
        val view = views[0]
        if (view is RoomChatterView){
            view.setRoomChatterItemClickListener(listener)
        }
    }

    fun setInnerOnTouchListener(onTouchListener: View.OnTouchListener){
        val view = views[0]
        if (view is RoomChatterView){
            view.setInnerOnTouchListener(onTouchListener)
        }

        val discover = views[1]
        if (discover is DiscoverMxView){
            discover.setInnerOnTouchListener(onTouchListener)
        }

        // The same listener is also set on the pager itself, besides the chatter and discover
        // views.
        vp_mx_slide.setOnTouchListener(onTouchListener)
    }

    fun setLiveId(liveId : String){
        livg_id = liveId
        val view = views[0]
        if (view is RoomChatterView){
            view.setLiveId(liveId)
        }
    }

    fun setMaxHeight(height: Int){
        val view = views[0]
        if (view is RoomChatterView){
            view.setMaxHeight(height)
            view.setInnerFadingEdgeLength(DensityUtils.dip2px(context, 20f))
        }

        // The container is made 30dp taller than the chat content; at a density of 2, 30dp is
        // 60px, so a height of 300 gives 360.
        val params = layoutParams
        params.height = height + DensityUtils.dip2px(context, 30f)
    }

    fun addMessage(msg: PublicMessage){
        val view = views[0]
        if (view is RoomChatterView){
            view.addMessage(msg)
        }
    }

    fun setChatterEnabled(enable: Boolean){
        val view = views[0]
        if (view is RoomChatterView){
            view.setChatterEnabled(enable)
        }
    }

    fun setChatterVisible(visible: Boolean){
        val view = views[0]
        if (view is RoomChatterView){
            view.setChatterVisible(visible)
        }
    }

    fun clearMessages(enabled: Boolean){
        val view = views[0]
        if (view is RoomChatterView){
            view.clearMessages(enabled)
        }
    }

    fun setOnPageChangeCallback(callback: PageSelectedCallback){
        pageChangeCallback = callback
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Stored first so that activateDiscover sees the new page on a later resume.
        currentPage = position
        // The discover page is reset before the new page is shown, so returning to discover starts
        // it from a fresh state.
        refreshViews()

        val view = views[position]
        if (view is DiscoverMxView){
            view.onPageShown()
        }else if (view is RoomIMChatListView){
            // Selecting the IM page repeats the start and resume it already got in resumeViews.
            view.onStart()
            view.onResume()
        }

        pageChangeCallback?.onPageSelected(position)
        reportPage(position)
    }

    private fun reportPage(position: Int) {
        if (titles == null || titles.isEmpty()) {
            return
        }

        // Reports the title at the given index; for example index 2 reports only the third title,
        // while index 1 also reports the live page source.
        RoomStatistics.trackPageTitle(titles[position])

        if (position === 1) {
            RoomStatistics.trackPageSource("live")
        }
    }

    // Lets the owner learn which tab index, from 0 to 2, was selected, after the page has been
    // shown.
    interface PageSelectedCallback{
        fun onPageSelected(position: Int)
    }

    companion object
}
