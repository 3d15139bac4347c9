/*
 * Two linked wheels pick a service slot: the day wheel lists ServiceTimeInfo names and the time
 * wheel lists the time strings of the chosen day. setData installs the day adapter and shows the
 * times for day 0. Turning the day wheel swaps in that day's TimeAdapter, which is built once,
 * cached in adapterMap by index, and the time wheel is then reset to its first item. Every data
 * load, day change and time change ends in notifySelection, which reads both wheels and reports a
 * "name time" text plus both indices to the listener given to setOnTimeSelect.
 */
package com.quavatro.cyvozo.business.order.ui.view

import android.content.Context
import android.util.AttributeSet
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.business.order.data.repo.bean.ServiceTimeInfo
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView
import com.quavatro.cyvozo.common.widget.wheel.OnWheelChangedListener
import com.quavatro.cyvozo.common.widget.wheel.WheelView
import com.quavatro.cyvozo.common.widget.wheel.adapters.AbstractWheelTextAdapter
import com.quavatro.cyvozo.common.widget.wheel.adapters.WheelViewAdapter

/**
 * 服务时间选择控件
 *
 */
class ServiceTimePickerView : CyvoZoBaseView {

    var dataList: List<ServiceTimeInfo>? = null

    /**
     * Caches time adapters by day index. It is emptied on every setData call, so adapters built
     * from earlier data are never reused.
     */
    var adapterMap: MutableMap<Int, TimeAdapter>? = null

    private var onTimeSelectListener: OnTimeSelectListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.view_service_time_picker)
        bindWheelListeners()
        adapterMap = mutableMapOf()
    }

    private fun bindWheelListeners() {
        findViewById<WheelView>(R.id.day_wheel).addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                onDayWheelChanged(newValue)
            }

        })
        findViewById<WheelView>(R.id.time_wheel).addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                onTimeWheelChanged()
            }

        })
    }

    private fun onTimeWheelChanged() {
        notifySelection()
    }

    private fun onDayWheelChanged(newValue: Int) {
        updateTimeAdapter(newValue)
    }

    fun setData(list: List<ServiceTimeInfo>) {
        dataList = list
        // The cache is cleared before the empty check, so an empty list still drops every cached
        // adapter, while the wheels keep the adapters they already had.
        adapterMap?.clear()
        if (CollectionUtils.isEmpty(list)) {
            return
        }

        val dayWheel = findViewById<WheelView>(R.id.day_wheel)
        val dayAdapter = DayAdapter(dayWheel.context, list).apply {
            setTextSize(18)
        }
        dayWheel.viewAdapter = dayAdapter
        // Starting the day wheel at 0 and building day 0's times lets the listener receive an
        // initial selection right after loading.
        dayWheel.currentItem = 0

        updateTimeAdapter(0)
    }

    fun setOnTimeSelect(listener: OnTimeSelectListener?) {
        this.onTimeSelectListener = listener
    }


    /**
     * 根据选择的日期时间更新时间列表
     *
     */
    private fun updateTimeAdapter(selectDateIndex: Int?) {
        dataList?.let {
            // A null or out-of-range index, such as 3 for a two-day list, leaves the time wheel
            // untouched and reports nothing.
            if (selectDateIndex == null || (selectDateIndex !in it.indices)) {
                return
            }
            val timeWheel = findViewById<WheelView>(R.id.time_wheel)
            if (adapterMap?.get(selectDateIndex) == null) {
                // 还没初始化过对应index的时间
                val timeAdapter = TimeAdapter(timeWheel.context, dataList?.get(selectDateIndex)?.time).apply {
                    setTextSize(18)
                }
                timeWheel.viewAdapter = timeAdapter
                timeWheel.currentItem = 0
                adapterMap?.put(selectDateIndex, timeAdapter)
            } else {
                timeWheel.viewAdapter = adapterMap?.get(selectDateIndex) as WheelViewAdapter
                // The cached adapter is reused, but the time wheel still goes back to its first
                // item, so the time picked earlier for that day is not restored.
                timeWheel.currentItem = 0
            }
            // Reports the new pair (day, 0) so the listener sees the reset time.
            notifySelection()
        }
    }

    private fun notifySelection() {
        try {
            onTimeSelectListener?.let {
                // For a day named "Tomorrow" with times ["09:00","10:00"] and the time wheel on 1,
                // the text is "Tomorrow 10:00". A null name or time list shows up as the literal
                // null in the template.
                val text = "${
                    dataList?.get(findViewById<WheelView>(R.id.day_wheel).currentItem)?.name
                } ${
                    dataList?.get(findViewById<WheelView>(R.id.day_wheel).currentItem)?.time?.get(
                        findViewById<WheelView>(R.id.time_wheel).currentItem)
                }"
                it.onTimeSelected(
                    text,
                    findViewById<WheelView>(R.id.day_wheel).currentItem,
                    findViewById<WheelView>(R.id.time_wheel).currentItem
                )
            }
        } catch (e: Exception) {
            // An index outside dataList or the time list throws from get. The exception is caught
            // here, so the listener is not called for that change.
            e.printStackTrace()
        }
    }


    interface OnTimeSelectListener {
        /**
         * The indices are the wheels' current positions, which index dataList and that day's time
         * list.
         */
        fun onTimeSelected(text: String?, dayIndex: Int?, timeIndex: Int?)
    }

    class DayAdapter(
        context: Context,
        private val days: List<ServiceTimeInfo>
    ) : AbstractWheelTextAdapter(context, R.layout.wheelview_item, 0) {
        init {
            setItemTextResource(R.id.item)
        }

        override fun getItemText(index: Int): CharSequence {
            // An index past the end yields an empty label instead of throwing.
            if (index >= days.size) return ""
            return days[index].name ?: ""
        }

        override fun getItemsCount(): Int {
            return days.size
        }
    }


    class TimeAdapter(
        context: Context,
        private val times: List<String>?
    ) : AbstractWheelTextAdapter(context, R.layout.wheelview_item, 0) {
        init {
            setItemTextResource(R.id.item)

        }

        override fun getItemText(index: Int): CharSequence {
            // A null time list counts as empty: zero items and a blank label for every index.
            if (index >= (times?.size ?: 0)) return ""
            return times?.get(index) ?: ""
        }

        override fun getItemsCount(): Int {
            return times?.size ?: 0
        }
    }


}
