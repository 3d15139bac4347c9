/*
 * Shows the home page's room tags as tabs over a pager with one child fragment per tag, and keeps
 * a no-network banner up to date. onResume, onHiddenChanged and a recovered network all call
 * onLoadFinished, which asks RoomTagViewModel to load tags until the page list and adapter exist,
 * and otherwise reselects the stored tab. The LiveData observer then passes the loaded tags to
 * setupRoomTag, which fills fragmentList and creates or refreshes the adapter. The inner adapter
 * reads its pages straight from fragmentList. The fragment registers for EventBus network events
 * in onCreate and unregisters in onDestroy.
 */
package com.quavatro.cyvozo.business.main.home.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.business.main.home.model.HomeRoomTagModel
import com.quavatro.cyvozo.business.main.home.viewmodel.RoomTagLoadStatus
import com.quavatro.cyvozo.business.main.home.viewmodel.RoomTagViewModel
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseLoadingFragment
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.config.AppConfig
import com.quavatro.cyvozo.mechanism.event.ConnectionStateEvent
import com.quavatro.cyvozo.mechanism.event.TeenagerProtocolDismissEvent
import com.quavatro.cyvozo.mechanism.network.Network
import com.quavatro.cyvozo.mechanism.network.NetworkEvent
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHomeTabClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHomeTabVisit
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.safety.TeenagerProtocolManager
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.fragment_home_page.*

class HomePageFragment : CyvoZoBaseLoadingFragment(),HomeTabListener {

    private var pagerAdapter: RoomTagPagerAdapter? = null
    // Last page reported by onPageSelected, starting at 0; it is used to reselect the tab on
    // return and to pick the tag for click tracking.
    private var selectedIndex = 0
    // One page per tag, in tag order; the adapter's getItem and getCount read it, so it must be
    // filled before an adapter is attached.
    private lateinit var fragmentList: ArrayList<CyvoZoBaseLoadingFragment>

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageScrollStateChanged(state: Int) {
       super.onPageScrollStateChanged(state)
    }

    // The provider is scoped to this fragment, so every call returns the same view model while the
    // fragment lives.
    private fun obtainViewModel(): RoomTagViewModel {
        return ViewModelProvider(this).get(RoomTagViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check keeps this instance from registering a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_home_page, container, false)
        bindContentView(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vpt_recommend.setWeightType(0)
        vpt_recommend.setSidePadding(13)
        vpt_recommend.setIsBold(true)
        vpt_recommend.setOnPageChangeListener(this)
        vp_recommend.setOffscreenPageLimit(1)
        // The observer is tied to the view lifecycle, so a recreated view observes again; on
        // success the tags are read from the view model's copyRoomTags, not from the status
        // object.
        obtainViewModel().liveDataRoomTags.observe(viewLifecycleOwner, Observer<RoomTagLoadStatus> {
            loading.visibility = View.GONE
            if (it.succeed) {
                aid_area.visibility = View.GONE
                setupRoomTag(obtainViewModel().copyRoomTags)
            } else {
                aid_area.visibility = View.VISIBLE
                error_view.visibility = View.VISIBLE
            }
        })

        // Retry only triggers a request while needLoadRoomTags is still true.
        error_view.setOnClickListener {
            it.visibility = View.GONE
            loading.visibility = View.VISIBLE
            onLoadFinished()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        checkNetworkState()
    }

    override fun onResume() {
        super.onResume()
        network_error.visibility = if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) View.VISIBLE else View.GONE

        // Tracking runs after the reload request; trackTabClick sends empty label fields if the
        // tag at selectedIndex is not loaded yet.
        onLoadFinished()
        trackTabVisit()
        trackTabClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun setupRoomTag(roomTags: ArrayList<HomeRoomTagModel>) {
        // A recreated view gets the existing adapter back; its pages stay in the child fragment manager.
        if (pagerAdapter != null && vp_recommend.adapter == null) {
            vp_recommend.adapter = pagerAdapter
            vpt_recommend.setViewPager(vp_recommend)
            return
        }
        // The same list instance is reused because the adapter keeps reading fragmentList.
        if (this::fragmentList.isInitialized) {
            fragmentList.clear()
        } else {
            fragmentList = ArrayList()
        }
        // Holds the index of the last tag with id 0, or -1 if there is none, so no tab is forced;
        // ids [5, 0, 77] give Common, Rec and Favorite pages with defaultIndex 1.
        var defaultIndex = -1
        roomTags.forEachIndexed { index, tagModel ->
            // tag 0 is the recommend tab, tag 77 the favorite tab
            val fragment = when (tagModel.tagId) {
                0 -> {
                    defaultIndex = index
                    HomeRecFragment().apply { setTagName(tagModel.tagName) }
                }
                77 -> HomeFavoriteFragment().apply { setTagName(tagModel.tagName) }
                else -> HomeCommonFragment().apply { setTagInfo(tagModel.tagId,tagModel.tagName) }
            }
            fragmentList.add(fragment)
        }
        // An existing adapter only gets new titles and a data change notice, without reselecting a
        // tab; a new adapter is bound to the pager and tab strip and opens on the recommend tab.
        pagerAdapter?.let {
            it.updateRoomTags(roomTags)
        } ?: let {
            pagerAdapter = RoomTagPagerAdapter(childFragmentManager, roomTags)
            vp_recommend.adapter = pagerAdapter
            vpt_recommend.setViewPager(vp_recommend)
            if (defaultIndex in 0 until roomTags.size) selectTab(defaultIndex)
        }


    }

    // Tells the newly shown page to load, skipping positions past the end of the list.
    override fun onPageSelected(position: Int) {
        selectedIndex = position
        fragmentList.let {
            if (it.size>position)
                it[position].onLoadFinished()
        }

    }

    // Highlights the tab and lays out the strip first, then moves the pager to match.
    private fun selectTab(index: Int) {
        vpt_recommend.selectTab(index)
        vpt_recommend.requestLayout()
        vp_recommend.currentItem = index
    }

    // True until both the page list and the adapter exist.
    private fun needLoadRoomTags(): Boolean = !::fragmentList.isInitialized || pagerAdapter == null

    override fun onLoadFinished() {
        super.onLoadFinished()
        if (needLoadRoomTags()) {
            loading.visibility = View.VISIBLE
            obtainViewModel().loadRoomTags()
        } else {
            selectTab(selectedIndex)
        }

    }

    // Only showing the fragment reloads and tracks a click; a tab visit is tracked only in
    // onResume.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onLoadFinished()
            trackTabClick()
        }
    }

    // Stores the freshly detected mode in AppConfig, then reads it back through Network; the safe
    // calls cover events that arrive while no view exists.
    private fun checkNetworkState() {
        AppConfig.currentNetworkMode = Network.detectNetworkMode(context)

        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            AppLogger.log("HomeFragment-checkNetWork-VISIBLE")
            network_error?.visibility = View.VISIBLE
        } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            AppLogger.log("HomeFragment-checkNetWork-GONE")
            network_error?.visibility = View.GONE

            // Reloads only while the fragment is resumed and visible; any other network mode
            // leaves the banner unchanged.
            if (isResumed && !isHidden) {
                onLoadFinished()
            }
        }


    }

    // EventBus delivers these on the main thread, choosing the handler by event type.
    fun onEventMainThread(event: TeenagerProtocolDismissEvent) {
        TeenagerProtocolManager.getInstance().dismiss()
    }

    fun onEventMainThread(event: NetworkEvent) {
        checkNetworkState()
    }

    fun onEventMainThread(event: ConnectionStateEvent) {
        checkNetworkState()
    }

    private fun trackTabVisit() {
        val trackModel = TrackHomeTabVisit()
        trackModel.tab_key = "jiaoyou"
        Trackers.getInstance().sendTrackData(trackModel)
    }

    private fun trackTabClick() {
        val trackModel = TrackHomeTabClick()
        val roomTag = obtainViewModel().getRoomTag(selectedIndex)
        trackModel.label_id = roomTag?.tagId?.toString()?:""
        trackModel.label_name = roomTag?.tagName?:""
        Trackers.getInstance().sendTrackData(trackModel)
    }


    // As an inner class, it reads the outer fragmentList; only the current page is resumed.
    inner class RoomTagPagerAdapter(fm: FragmentManager, roomTags: ArrayList<HomeRoomTagModel>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val roomTags: ArrayList<HomeRoomTagModel> = roomTags

        @SuppressLint("NotifyDataSetChanged")
        fun updateRoomTags(roomTags: List<HomeRoomTagModel>) {
            this.roomTags.clear()
            this.roomTags.addAll(roomTags)
            notifyDataSetChanged()
        }

        /**
         * Returns the prebuilt page, so the pager shows fragments made in setupRoomTag.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            // The count comes from fragmentList but titles come from roomTags, so both need the
            // same length.
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return roomTags[position].tagName
        }
    }
}
