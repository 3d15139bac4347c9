/*
 * Serves a fixed list of fragments as pager pages, with titles taken from a parallel array. The
 * page count comes from the fragment list, so tabTitles needs at least as many entries, or
 * getPageTitle throws for the extra positions.
 */
package com.quavatro.cyvozo.business.order.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

class OrderTabAdapter(fm: FragmentManager, behavior: Int,
                      private val fragments: ArrayList<Fragment>,
                      private val tabTitles: Array<String>) : FragmentPagerAdapter(fm, behavior) {
    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles.get(position)
    }
}
