/*
 * Supplies empty scroll callbacks for ViewPagerTabs page-change listeners, so implementers need to
 * handle only page selection.
 */
package com.quavatro.cyvozo.business.main.home.ui.fragment

import com.quavatro.cyvozo.common.widget.ViewPagerTabs

interface HomeTabListener : ViewPagerTabs.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

}
