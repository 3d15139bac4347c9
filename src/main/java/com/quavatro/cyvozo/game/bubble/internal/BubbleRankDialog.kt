/*
 * Shows a bottom-sheet dialog with two pages of bubble rankings, today and yesterday, under a tab
 * strip. The companion show finds a FragmentActivity from the context and shows the dialog only
 * there. onActivityCreated sizes the window, builds one BubbleRankFragment per rank type through
 * its arguments, and gives them with their titles, in the same order, to the inner pager adapter.
 */
package com.quavatro.cyvozo.game.bubble.internal

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.LeakDialogFragment
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager
import com.quavatro.cyvozo.common.widget.ViewPagerTabs
import com.quavatro.cyvozo.dpToPx
import com.quavatro.cyvozo.findFragmentActivity
import com.quavatro.cyvozo.game.bubble.view.BubbleRankFragment
import com.quavatro.cyvozo.logger.AppLogger

class BubbleRankDialog : LeakDialogFragment() {

  companion object {
    /**
     * A null context takes the log branch, as does any context whose lookup does not yield a
     * FragmentActivity.
     */
    fun show(context: Context?) {
      val fragmentActivity = context?.findFragmentActivity()
      if (fragmentActivity is FragmentActivity) {
        val dialog = BubbleRankDialog()
        dialog.show(fragmentActivity.supportFragmentManager, "BubbleRankDialog")
      } else {
        AppLogger.d("BubbleRankDialog context is not FragmentActivity")
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Called in onCreate, before the dialog is built, so the no-title style and this theme apply
    // to it.
    setStyle(STYLE_NO_TITLE, R.style.IkBottomSheetDialog)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.layout_bubble_rank, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Runs once the dialog exists; the decor padding is zeroed so the MATCH_PARENT width fills the
    // screen, and the height is fixed at 400 dp, anchored to the bottom.
    dialog?.run {
      window?.run {
        decorView.setPadding(0, 0, 0, 0)
        val attributes = this.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = 400.dpToPx()
        attributes.gravity = Gravity.BOTTOM
        attributes.windowAnimations = R.style.AnimationBottomShow
        setAttributes(attributes)
      }
    }
    // rank type 0: today, 1: yesterday
    val todayFragment = BubbleRankFragment().apply {
      arguments = Bundle().apply {
        putInt("KEY_RANK_TYPE", 0)
      }
    }
    val yesterdayFragment = BubbleRankFragment().apply {
      arguments = Bundle().apply {
        putInt("KEY_RANK_TYPE", 1)
      }
    }
    val fragments = listOf(todayFragment, yesterdayFragment)
    val titles = listOf(resources.getString(R.string.bubble_rank_today), resources.getString(R.string.bubble_rank_yesterday))
    // childFragmentManager ties the pages to this dialog's lifecycle, and with
    // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
    val pagerAdapter = BubbleRankPagerAdapter(childFragmentManager, fragments, titles)
    val pager = requireView().findViewById<InkeViewPager>(R.id.bubble_rank_pager)
    pager.adapter = pagerAdapter
    val tabs = requireView().findViewById<ViewPagerTabs>(R.id.bubble_rank_tab)
    tabs.setSidePadding(20)
    tabs.setViewPager(pager)
    requireView().findViewById<ImageView>(R.id.bubble_rank_back).setOnClickListener {
      dismiss()
    }
  }

  /**
   * Fragments and titles are read by the same index, so both lists must match in length and order;
   * the count comes from fragments alone.
   */
  inner class BubbleRankPagerAdapter(fm: FragmentManager,
                                     private val fragments: List<Fragment>,
                                     private val titles: List<String>)
    : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
  }
}
