/*
 * Shows a list of vehicle models as swipeable pages, with a page indicator and an empty-state
 * panel, all inflated from one layout. setData packs the models into pages by weight through
 * groupModels and records which page holds the selected model. It then hands the pages to
 * VehiclePagerAdapter, which builds one VehicleWallPageView per page, tagged with its position.
 * The container listens to its own ViewPager: on each page change it moves the indicator and
 * pushes that page's models into the page view found by tag. The Builder collects sizes, the
 * indicator drawable and the selection callback into a GiftWallLayoutConfig before building the
 * container.
 */
package com.cyvozo.gift.giftwall.slider.vehicle

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cyvozo.gift.R
import com.cyvozo.gift.giftwall.slider.vehicle.adapter.VehiclePagerAdapter
import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleModel
import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig
import com.cyvozo.gift.giftwall.slider.vehicle.listener.VehicleSelectListener
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.base.utils.android.AndroidUnit

class VehicleWallSliderContainer(
    context: Context?,
    val config: GiftWallLayoutConfig?,
    val callBack: VehicleSelectListener?
) :
    LinearLayout(context), ViewPager.OnPageChangeListener {
    /**
     * Models grouped into pages by groupModels; null after a setData call with an empty list.
     */
    private var pageLists: List<List<VehicleModel>>? = null
    var mAdapter: VehiclePagerAdapter? = null
    /**
     * Index of the page shown; swipes and selectPage set it, and setData reuses it, so a new data
     * set opens on the same index.
     */
    var mCurPage = 0
    /**
     * Page that holds the selected model from the last setData, or -1 when no model matched.
     */
    var mDefaultSelectedPage = -1
    /**
     * Page count last handed to the adapter; setData resets the adapter's lists only when this
     * count changes.
     */
    var currentCountPage = 0
    private var viewCache: HashMap<Int, View>? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context)
            .inflate(R.layout.refactor_normal_centre, this, true)
        // Runs after inflation because setupViews looks up the pager, panel and indicator among
        // the inflated children.
        setupViews()
    }

    private fun setupViews() {
        val lp = findViewById<InkeViewPager>(R.id.pager).layoutParams
        // Pager height falls back to 230dp when no config is given; otherwise it is the configured
        // item height.
        lp.height =
            if (config == null) AndroidUnit.DP.toPx(230f)
                .toInt() else config.itemHeight

        findViewById<InkeViewPager>(R.id.pager).addOnPageChangeListener(this)
        //设置空态
        val emptyLayoutParams = findViewById<LinearLayout>(R.id.ll_gift_wall_empty).layoutParams
        // The empty panel gets the same height, so it fills the space of the pager it replaces.
        emptyLayoutParams.height =
            if (config == null) AndroidUnit.DP.toPx(230f)
                .toInt() else config.itemHeight
        setupAdapter()
        findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.global_empty_vehicle)
        findViewById<TextView>(R.id.tv_empty_tip).text = "当前暂无座驾～"
    }

    private fun setupAdapter() {
        // The adapter starts with no page lists, so its count is 0 until setData supplies them.
        mAdapter = VehiclePagerAdapter(context, config, callBack, mCurPage)
        findViewById<InkeViewPager>(R.id.pager).adapter = mAdapter
        val drawable = StateListDrawable()
        // An empty state set matches every state, so the indicator always draws the drawable whose
        // resource id the Builder stored in config.paddingTop.
        drawable.addState(
            intArrayOf(),
            resources.getDrawable(config!!.paddingTop)
        )
        findViewById<SlidingIndicator>(R.id.gallery_indicator).setIndicatorDrawable(
            drawable
        )
    }

    fun getCurrentRootView(): View? {
        val layout = findViewById<LinearLayout>(R.id.gift_wall_slider_container_llyt)
        return layout
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Keeps the indicator and mCurPage in step with swipes, then refreshes the newly selected page
     * view with its models; before any data arrives, only the indicator and the index change.
     */
    override fun onPageSelected(position: Int) {
        findViewById<SlidingIndicator>(R.id.gallery_indicator).setCurrentPosition(position)
        mCurPage = position
        if (CollectionUtils.isEmpty(pageLists)) return
        val currentPageLists: List<VehicleModel>? = pageLists?.get(position)
        // The adapter tags each page view with its position string, so this lookup finds the live
        // view for the page if the pager has built it.
        val view: View? = findViewById<InkeViewPager>(R.id.pager).findViewWithTag(mAdapter?.getPageTag(position))
        if (view is VehicleWallPageView) {
            view.setData(currentPageLists)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * 默认选中页
     */
    fun selectPage(position: Int) {
        // Out-of-range positions are ignored; with no pages the adapter count is 0, so every
        // position is rejected.
        if (position < 0) return
        if (mAdapter == null || position >= mAdapter!!.count) return
        if (findViewById<InkeViewPager>(R.id.pager) != null) {
            mCurPage = position
            findViewById<InkeViewPager>(R.id.pager).currentItem = mCurPage
        }
    }

    fun getDefaultSelectedPage(): Int {
        return mDefaultSelectedPage
    }
    fun setData(list: List<VehicleModel>, selectModel: VehicleModel) {
        // Reset first, so a data set without the selected model leaves -1 rather than the previous
        // result.
        mDefaultSelectedPage = -1
        pageLists = groupModels(list, selectModel)
        //空处理
        if (CollectionUtils.isEmpty(pageLists)) {
            showEmptyState()
            return
        }
        findViewById<LinearLayout>(R.id.ll_gift_wall_empty).visibility = GONE
        findViewById<InkeViewPager>(R.id.pager).visibility = VISIBLE
        findViewById<SlidingIndicator>(R.id.gallery_indicator).visibility = VISIBLE
        val pageCount: Int = pageLists?.size ?: 0
        // The indicator is hidden for a single page; for example, 1 page gives GONE, while 3 pages
        // shows it with count 3.
        findViewById<SlidingIndicator>(R.id.gallery_indicator).visibility =
            if (pageCount > 1) VISIBLE else GONE
        findViewById<SlidingIndicator>(R.id.gallery_indicator).setCount(pageCount)
        findViewById<InkeViewPager>(R.id.pager).currentItem = mCurPage
        findViewById<SlidingIndicator>(R.id.gallery_indicator).setCurrentPosition(mCurPage)
        // The adapter gets the new lists only when the page count differs; when the count is
        // equal, the visible page is refreshed directly below.
        if (currentCountPage != pageCount) {
            mAdapter?.setPageLists(pageLists)
            mAdapter?.notifyDataSetChanged()
        }
        currentCountPage = pageCount
        // Pushes the current page's models straight into its view, which covers the case where
        // notifyDataSetChanged was skipped.
        val currentView: View? = findViewById<InkeViewPager>(R.id.pager).findViewWithTag(mAdapter?.getPageTag(mCurPage))
        if (currentView is VehicleWallPageView) {
            currentView.setData(pageLists?.get(mCurPage));
        }
    }

    // MARK:展示空状态页
    fun showEmptyState() {
        findViewById<LinearLayout>(R.id.ll_gift_wall_empty).visibility = View.VISIBLE
        findViewById<InkeViewPager>(R.id.pager).visibility = View.GONE
        findViewById<SlidingIndicator>(R.id.gallery_indicator).visibility = View.GONE
    }

    /**
     * 按权重把信息分配成若干页，当前页剩余权重放不下元素时另起一页，并记录选中项所在的页
     */
    private fun groupModels(lists: List<VehicleModel>?, selectModel: VehicleModel): List<List<VehicleModel>>? {
        // Null or empty input gives null, which setData treats as the empty state.
        if (CollectionUtils.isEmpty(lists)) return null
        val pageList: MutableList<List<VehicleModel>> = ArrayList()
        var currentPage: ArrayList<VehicleModel> = ArrayList()
        var weightSum = 0.0
        for (model in lists!!) {
            val currentWeight: Double = (model.widthRate * model.heightRate).toDouble()
            // A page is full when its remaining weight, 1 - weightSum, is below the next item's
            // weight. For example, weights 0.5, 0.5 and 0.25 give sums of 0.5 and then 1.0 on page
            // 0; 0.25 then needs more than the 0 left, so it opens page 1. The first item always
            // opens a page because weightSum starts at 0.
            if (weightSum == 0.0 || 1 - weightSum < currentWeight) {
                currentPage = ArrayList()
                pageList.add(currentPage)
                weightSum = 0.0
            }
            currentPage.add(model)
            weightSum += currentWeight
            //判断是有默认选中页
            if(model.giftModel?.id == selectModel.giftModel?.id){
                if(pageList.size>0) mDefaultSelectedPage = pageList.size-1
            }
        }
        return pageList
    }

    /**
     * 以view的id作为kv的key，进行find操作
     */
    fun findCachedView(id: Int): View? {
        // The map is created lazily on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            // A null findViewById result is stored too, so a missing id is looked up again on
            // every call.
            viewCache!![id] = view
        }
        return view
    }

    /**
     * 座驾墙的构建器
     */
    class Builder constructor(context: Context?) {
        private val context: Context?

        /**
         *  礼物礼物Item的配置bundle
         */
        private val config: GiftWallLayoutConfig = GiftWallLayoutConfig()

        /**
         * 选择回调
         */
        private var callBack: VehicleSelectListener? = null


        /**
         * item的高度
         */
        fun setHeight(hight: Int): Builder {
            config.itemHeight = hight
            return this
        }

        /**
         * item的宽带
         */
        fun setWidth(width: Int): Builder {
            config.itemWidth = width
            return this
        }

        /**
         * 间隔
         */
        fun setSpacing(spacing: Int): Builder {
            config.spacing = spacing
            return this
        }

        /**
         * @param indicatorRes indicator的资源文件
         */
        fun setIndicatorRes(indicatorRes: Int): Builder {
            // The indicator drawable resource id is kept in the paddingTop field, which
            // setupAdapter reads back as the indicator drawable.
            config.paddingTop = indicatorRes
            return this
        }

        /**
         * 设置风格
         */
        fun setStyle(style: Int): Builder {
            // The style value is kept in the paddingBottom field; this container does not read it,
            // but it travels with config to each page view.
            config.paddingBottom = style
            return this
        }

        /**
         * 选择监听回调
         */
        fun setCallBack(callBack: VehicleSelectListener?): Builder {
            this.callBack = callBack
            return this
        }

        /**
         * 构建
         */
        fun build(): VehicleWallSliderContainer {
            // Every build passes this Builder's single config object, so all containers built from
            // one Builder share the same config instance.
            return VehicleWallSliderContainer(context, config, callBack)
        }

        init {
            this.context = context
        }
    }
}
