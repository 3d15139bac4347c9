/*
 * Shows the vehicle screen. A title bar carries an up button and right-hand text that opens the
 * vehicle history screen. Below it sit a two-page pager and tabs bound to it. VehiclePagerAdapter
 * builds the pages through this fragment's child fragment manager and pairs each title with the
 * page at the same index. Status bar setup runs before inflation, as in the other child screens.
 */
package com.quavatro.cyvozo.user.privilege

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galleza.common.ui.util.StatusBarHelper
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtils
import com.quavatro.cyvozo.common.widget.ViewPagerTabs
import com.quavatro.cyvozo.user.privilege.widget.IkUIViewPager

class VehicleFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        StatusBarHelper.setTransparentStatusBar(activity)
        StatusBarHelper.setStatusBarMode(activity, true)
        return inflater.inflate(R.layout.fragment_vehicle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Space>(R.id.statusBarSpace).layoutParams.height = StatusBarUtils.getStatusBarHeight(requireContext())
        requireView().findViewById<IkTitleBar>(R.id.title_bar).setNavListener(VehicleNavUpListener)
        requireView().findViewById<IkTitleBar>(R.id.title_bar).setRightText("获得记录", VehicleHistoryClickListener)
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        requireView().findViewById<IkUIViewPager>(R.id.view_pager).setAdapter(VehiclePagerAdapter(childFragmentManager))
        // The adapter is set on the pager before the tabs are bound, so the pages and titles
        // already exist when the tabs are given the pager.
        requireView().findViewById<ViewPagerTabs>(R.id.tabs).setViewPager(requireView().findViewById<IkUIViewPager>(R.id.view_pager))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Count and titles both come from titles, so the only positions are 0 and 1; a page fragment
     * is created whenever the state adapter asks for one.
     */
    class VehiclePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val titles = listOf("使用中", "未使用")

        override fun getItem(position: Int): Fragment {
            // Position 0 gives VehicleUsedFragment, paired with the first title; any other
            // position, here only 1, gives VehicleListFragment.
            return if (position == 0) {
                VehicleUsedFragment.newInstance()
            } else {
                VehicleListFragment.newInstance()
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            // An index outside 0 and 1 would throw, but the pager only asks for positions below
            // getCount.
            return titles[position]
        }

        override fun getCount(): Int {
            return titles.size
        }
    }
}
