/*
 * Supplies the vehicle ViewPager with a newly built VehicleWallPageView for each page, tagging
 * each view with its position as a string, so page 2 gets the tag "2" for findViewWithTag. The
 * page lists come only from setPageLists, and getCount is 0 until they are set.
 */
package com.cyvozo.gift.giftwall.slider.vehicle.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cyvozo.gift.giftwall.slider.vehicle.VehicleWallPageView
import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleModel
import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig
import com.cyvozo.gift.giftwall.slider.vehicle.listener.VehicleSelectListener

class VehiclePagerAdapter(
        private val context: Context?,
        private val config: GiftWallLayoutConfig?,
        private val callBack: VehicleSelectListener?,
        private val curPage: Int
) : androidx.viewpager.widget.PagerAdapter() {

    private var pageLists: List<List<VehicleModel>>? = null

    fun setPageLists(pageLists: List<List<VehicleModel>>?) {
        this.pageLists = pageLists
    }

    override fun getCount(): Int {
        return pageLists?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = VehicleWallPageView(context!!, config, callBack)
        view.tag = getPageTag(position)
        container.addView(view)
        view.setData(pageLists?.get(position))
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        val view = `object` as View
        // curPage is fixed at construction, and the container's setupAdapter passes 0. On
        // notifyDataSetChanged, only the view tagged "0" is kept, and the other pages are rebuilt.
        return if (getPageTag(curPage) == view.tag) {
            POSITION_UNCHANGED
        } else POSITION_NONE
    }

    fun getPageTag(position: Int): String {
        return "" + position
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

}
