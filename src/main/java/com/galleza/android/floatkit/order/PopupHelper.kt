package com.galleza.android.floatkit.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import com.galleza.android.floatkit.widget.FloatTask
import com.galleza.android.floatkit.widget.FloatWindowManager
import com.quavatro.cyvozo.base.utils.GlobalContext
import com.quavatro.cyvozo.business.push.passthrough.PushModel
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.typeface.CustomTypefaceSpan
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache
import java.text.SimpleDateFormat
import java.util.Date

object PopupHelper {
    @JvmStatic
    fun showPushPopup(message: PushModel) {
        val task = FloatTask(NotificationPopup::class.java)
        task.priority = 1
        task.tag = "${task.popupClass!!.simpleName}${message.taskid}"
        val bundle = Bundle()
        bundle.putString(PopupHelper.EXTRA_LINK, message.link)
        bundle.putString(PopupHelper.EXTRA_TITLE, message.title)
        bundle.putString(PopupHelper.EXTRA_CONTENT, message.abs)
        task.bundle = bundle
        FloatWindowManager.getInstance().show(task)
        if (message.extra_info != null
                && "order" == message.extra_info.bizType
                && message.extra_info.bizContent != null
                && message.extra_info.bizContent.status != 2
                ) {
            val tag = PopupHelper.POPUP_DIALOG_PREFIX + message.extra_info.bizContent.order_id
            FloatWindowManager.getInstance().cancelPending(tag)
            FloatWindowManager.getInstance().removeByTag(tag)
        }
    }

    @JvmStatic
    fun handleOrderPush(message: PushModel) {
        if (message.extra_info != null
                && "order" == message.extra_info.bizType
                && message.extra_info.bizContent != null
                ) {
            if (message.extra_info.bizContent.orderType == 0) {
                val order = message.extra_info.bizContent
                val task = FloatTask(OrderPopup::class.java)
                task.priority = 1
                task.tag = "${PopupHelper.POPUP_DIALOG_PREFIX}${order.order_id}"
                val bundle = Bundle()
                bundle.putString(PopupHelper.EXTRA_TITLE, order.skill_name)
                bundle.putInt(PopupHelper.EXTRA_NUM, order.round)
                bundle.putString(PopupHelper.EXTRA_UNIT, order.skill_unit_name)
                bundle.putString(PopupHelper.EXTRA_CONTENT, "${order.boss_nick}给你下了订单")
                bundle.putInt(PopupHelper.EXTRA_EARN, order.income)
                bundle.putInt(PopupHelper.EXTRA_DELAY_SHOW, order.show_again_duration)
                bundle.putString(PopupHelper.EXTRA_ORDER_ID, order.order_id)
                bundle.putLong(PopupHelper.EXTRA_START_TIME, order.order_start)
                bundle.putString(PopupHelper.EXTRA_LINK, message.link)
                task.bundle = bundle
                FloatWindowManager.getInstance().show(task)
            } else if (message.extra_info.bizContent.orderType == 1) {
                OrderStartAlertDialogUtils.showBizOrderStartAlert(message.extra_info.bizContent)
            }
        } else {
            AppLogger.w("非订单信息或extra_info为空，不处理～")
        }
    }

    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")

    fun formatDateTime(millis: Long): String {
        return dateFormat.format(Date(millis))
    }

    // formats a duration in milliseconds as [dd:][hh:]mm:ss
    fun formatDuration(millis: Long): String {
        var t = millis / 1000
        var text = ""
        val d = t / 86400
        t -= d * 86400
        val h = t / 3600
        t -= h * 3600
        val m = t / 60
        t -= m * 60
        val s = t / 1
        if (d > 0) text += String.format("%02d:", d)
        text += if (h > 0) String.format("%02d:", h) else if (d > 0) "00:" else ""
        text += if (m > 0) String.format("%02d:", m) else "00:"
        text += String.format("%02d", s)
        return text
    }

    fun dismissOrderPopup(orderId: String) {
        FloatWindowManager.getInstance().removeByTag("${PopupHelper.POPUP_DIALOG_PREFIX}$orderId")
    }

    fun highlightNumber(content: String, dinNum: String): SpannableString {
        val span = CustomTypefaceSpan(TypefaceCache.getInstance().loadTypeface(GlobalContext.getAppContext().assets, "DIN_Num.ttf"))
        val sw = SpannableString(content)
        val index = content.indexOf(dinNum)
        if (index >= 0 && dinNum.isNotEmpty()) {
            sw.setSpan(span, index, index + dinNum.length, 18)
        }
        return sw
    }

    const val EXTRA_TITLE = "extra_title"
    const val EXTRA_CONTENT = "extra_content"
    const val EXTRA_START_TIME = "extra_start_time"
    const val EXTRA_DELAY_SHOW = "extra_delay_show"
    const val EXTRA_ORDER_ID = "extra_order_id"
    const val EXTRA_EARN = "extra_earn"
    const val EXTRA_NUM = "extra_num"
    const val EXTRA_UNIT = "extra_unit"
    const val EXTRA_LINK = "extra_link"
    const val EXTRA_DELAY_COUNT = "extra_delay_count"
    const val POPUP_DIALOG_PREFIX = "POPUP_DIALOG_"
}
