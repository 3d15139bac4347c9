/*
 * Sends order-related tracking events. Each method builds one generated event object, fills its
 * fields from the arguments, and hands it to the shared Trackers instance. No state is kept
 * between calls.
 */
package com.quavatro.cyvozo.business.order

import com.quavatro.cyvozo.mechanism.track.codegen.TrackAccompanyOrderConfirmClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackAccompanyOrderListShow
import com.quavatro.cyvozo.mechanism.track.codegen.TrackAccompanyOrderShow
import com.quavatro.cyvozo.mechanism.track.codegen.TrackAccompanyOrderTabClick
import com.quavatro.cyvozo.tracker.Trackers

/**
 * 设计说明：陪玩订单相关的打点
 */
object OrderTracker {

    /**
     * 打点 >>> 进入陪玩接单Tab
     */
    fun reportOrderShow() {
        Trackers.getInstance().sendTrackData(TrackAccompanyOrderShow())
    }

    /**
     * 打点 >>> 陪玩接单，确认接单
     */
    fun reportConfirmClick(obj_uid: Int) {
        // The event is filled inside also, so the populated object itself is what gets sent;
        // obj_uid is passed through unchanged.
        Trackers.getInstance().sendTrackData(TrackAccompanyOrderConfirmClick().also {
            it.obj_uid = obj_uid
        })
    }

    /**
     * 打点 >>> 进入陪玩接单之订单列表
     */
    fun reportListShow(from: String) {
        Trackers.getInstance().sendTrackData(TrackAccompanyOrderListShow().also {
            it.from = from
        })
    }

    /**
     * 打点 >>> 点击订单切换tab
     */
    fun reportTabClick(identity: String, tab_key: String) {
        // Both identity and tab_key are copied as given, and neither is checked for emptiness.
        Trackers.getInstance().sendTrackData(TrackAccompanyOrderTabClick().also {
            it.identity = identity
            it.tab_key = tab_key
        })
    }
}
