/*
 * Shows a bottom dialog that holds a ServiceTimePickerView. The init block sets the layout, sizes
 * the window and registers the dialog as the picker's listener, then passes the time list to the
 * picker. Each pick is stored in the fields, and on dismiss the last stored values go to the
 * external listener.
 */
package com.quavatro.cyvozo.business.order.ui.dialog

import android.content.Context
import android.view.Gravity
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog
import com.quavatro.cyvozo.business.order.data.repo.bean.ServiceTimeInfo
import com.quavatro.cyvozo.business.order.ui.view.ServiceTimePickerView
import com.quavatro.cyvozo.logger.AppLogger

class ServiceTimeSelectDialog(
    context: Context,
    private val timeList: List<ServiceTimeInfo>?,
    theme: Int = R.style.Room_User_BottomShowDialog
) : CommonDialog(context, theme), ServiceTimePickerView.OnTimeSelectListener {
    private var timeSelectListener: ServiceTimePickerView.OnTimeSelectListener? = null
    /**
     * These defaults ("", 0, 0) are what gets reported if the user dismisses without picking.
     */
    private var selectTime: String? = ""
    private var dayPosition: Int? = 0
    private var timePosition: Int? = 0

    init {
        initView()
        bindData()
    }

    override fun setupWindow(context: Context) {
        super.setupWindow(context)
        window?.apply {
            attributes.width = DensityUtils.getScreenWidth(context)
            // Uses 30% of the screen height; for a screen 2000 px tall, the height is 600 px.
            attributes.height = (0.3 * DensityUtils.getScreenHeight(context).toDouble()).toInt()
            setGravity(Gravity.BOTTOM)
        }
    }

    private fun initView() {
        setContentView(R.layout.dialog_service_time_select)
        setupWindow(context)
        findViewById<ServiceTimePickerView>(R.id.time_picker).setOnTimeSelect(this)
    }

    private fun bindData() {
        // A null list leaves the picker without any data.
        timeList?.apply {
            findViewById<ServiceTimePickerView>(R.id.time_picker).setData(this)
        }
    }

    override fun onTimeSelected(selectTime: String?, dayPosition: Int?, timePosition: Int?) {
        AppLogger.d("selectTime:$selectTime-->dayPosition:$dayPosition-->timePosition:$timePosition")
        this.selectTime = selectTime
        this.dayPosition = dayPosition
        this.timePosition = timePosition
    }

    override fun dismiss() {
        super.dismiss()
        // The picker's listener is removed before the stored values are sent out. This report
        // happens on every dismiss, whether or not a pick was made.
        findViewById<ServiceTimePickerView>(R.id.time_picker).setOnTimeSelect(null)
        timeSelectListener?.onTimeSelected(selectTime, dayPosition, timePosition)
    }

    /**
     * Must be set before dismiss() is called, or the selection is dropped.
     */
    fun setTimeSelectListener(listener: ServiceTimePickerView.OnTimeSelectListener?) {
        this.timeSelectListener = listener
    }
}
