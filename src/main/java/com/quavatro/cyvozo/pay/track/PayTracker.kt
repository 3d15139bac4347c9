/*
 * Wraps analytics for the wallet and payment flow: page and step events go to Trackers as
 * generated track objects, while payment outcomes go to AnalyticsReporter. A cancel is reported as
 * a charge failure with a fixed message and a channel code, "-2" when the platform is "weixin" and
 * "6001" for any other platform.
 */
package com.quavatro.cyvozo.pay.track

import android.text.TextUtils
import com.quavatro.cyvozo.analytics.AnalyticsReporter
import com.quavatro.cyvozo.common.util.ClipboardUtil
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayConfirm
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayLevelSelected
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayThird
import com.quavatro.cyvozo.mechanism.track.codegen.TrackWalletShow
import com.quavatro.cyvozo.tracker.Trackers

object PayTracker {
    /** 钱包打点 */
    fun trackWalletShow() {
        // A new event object is built per call, so nothing is shared between reports.
        Trackers.getInstance()
            .sendTrackData(TrackWalletShow())
    }

    /** 支付二次确认 */
    fun trackPayConfirm(level: Int, enter: String?) {
        TrackPayConfirm().also {
            it.enter = enter
            // The numeric level is turned into its reported form by ClipboardUtil.formatLevel
            // before sending.
            it.level = ClipboardUtil.formatLevel(level)
            Trackers.getInstance().sendTrackData(it)
        }
    }

    /** 支付档位选择确认 */
    fun trackPayLevelSelected(level: Int, enter: String?) {
        TrackPayLevelSelected().also {
            it.enter = enter
            it.level = ClipboardUtil.formatLevel(level)
            Trackers.getInstance().sendTrackData(it)
        }
    }

    /** 三方支付开始 */
    fun trackPayThird(platform: String) {
        TrackPayThird().also {
            it.platform = platform
            Trackers.getInstance().sendTrackData(it)
        }
    }

    /**
     * 支付成功
     * @param gearId 充值档位ID
     * @param platform 支付平台
     */
    fun trackPayStart(gearId: String, platform: String) {
        // Despite its name this reports a charge success; RechargeViewModel calls it from the
        // payment onSuccess callbacks.
        AnalyticsReporter.reportChargeSuccess(gearId, platform)
    }

    /**
     * 支付失败
     * @param gearId 充值档位ID
     * @param platform 支付平台
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    fun trackPayFailed(gearId: String, platform: String, errorCode: String, errorMessage: String) {
        AnalyticsReporter.reportChargeFailure(gearId, platform, errorCode, errorMessage)
    }

    /**
     * 支付取消
     * @param gearId 充值档位ID
     * @param platform 支付平台
     */
    fun trackPayCancel(gearId: String, platform: String) {
        // 记录为特殊错误码
        AnalyticsReporter.reportChargeFailure(
            gearId, 
            platform, 
            if (TextUtils.equals(platform, "weixin")) "-2" else "6001", 
            "用户中途取消支付"
        )
    }
}
