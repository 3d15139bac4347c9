/*
 * Supplies the three profile tabs to a ViewPager, taking titles from tabTitles and creating each
 * fragment by its position.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ProfilePagerAdapter(fm: FragmentManager, private val userId: Int, private val skillCategory: String?) : FragmentPagerAdapter(fm, 1) {
    companion object {
        private val tabTitles = listOf("礼物", "挚友", "技能")
    }

    /**
     * Position 0 is the gift wall, 1 is the friendship page for userId, and any other position is
     * the skill list; a null skillCategory is passed on as an empty string.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> GiftWallFragment()
            1 -> FriendShipFragment.newInstance(userId)
            else -> SkillListFragment.newInstance(skillCategory ?: "")
        }
    }

    /**
     * The page count follows the title list, so adding a tab means adding both a title and a
     * branch.
     */
    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }
}
