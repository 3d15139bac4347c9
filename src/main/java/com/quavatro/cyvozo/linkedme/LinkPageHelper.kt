/*
 * Turns a LinkedME deep-link launch into a page to open and reports the share to the server.
 * processIntent reads the LinkProperties extra into the shared linkProperties field, reports it
 * and returns its openUrl. resumeLinkJump works from the same field but navigates the current
 * activity itself. reportLinkProperties sends the report without using its response and then
 * clears the field, so a later call finds nothing to report.
 */
package com.quavatro.cyvozo.linkedme

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.quavatro.cyvozo.business.router.AppRouter
import com.quavatro.cyvozo.common.widget.activitytrack.ActivityTracker
import com.quavatro.cyvozo.linkedme.model.ReportShareApi
import com.quavatro.cyvozo.logger.AppLogger
import com.microquation.linkedme.android.util.LinkProperties
import rx.functions.Action1

object LinkPageHelper {
    // link 的参数
    @JvmStatic var linkProperties: LinkProperties? = null
    /**
     * 处理消息
     */
    fun processIntent(intent: Intent): String? {
        Log.w("LinkedME_LinkPage", "start-process()-intent:$intent")
        // 获取SDK传过来的LinkProperties，如果有LinkProperties，就做处理
        return if (intent.hasExtra("lmLinkProperties")) {
            Log.w("LinkedME_LinkPage", "start-process()-has link extra")
            val linkPropertiesParcel =
                intent.getParcelableExtra<LinkProperties>("lmLinkProperties")
            linkProperties = linkPropertiesParcel
            val controlParams = linkProperties?.controlParams
            if (controlParams != null && !controlParams.isEmpty()) {
                // Reporting clears linkProperties, so a resumeLinkJump after this sees no control
                // params and only logs a warning.
                reportLinkProperties()
                controlParams["openUrl"]
            } else {
                AppLogger.warn("LinkedME_LinkPage", "process LinkedMe but no control params [channel:${linkProperties?.channel}]")
                null
            }
        } else {
            null
        }
    }

    private fun reportLinkProperties() {
        Log.w("LinkedME_LinkPage", "start-report()_linkProperties:$linkProperties")
        val properties = linkProperties
        if (properties != null) {
            val controlParams = properties.controlParams
            val channel = properties.channel
            val link = properties.lmLink
            val isNewUser = properties.isLMNewUser//判定链接是否代表新安装
            AppLogger.info(
                "LinkedME_LinkPage",
                "linkMe Channel = ${channel}，control params = ${controlParams}，link(深度链接) = ${link}，是否为新安装 = ${isNewUser}"
            )
            // Missing keys are sent as empty strings. The request is subscribed with one handler
            // that ignores success and one that logs failures with the stack trace.
            ReportShareApi.reportShare(
                controlParams["shareId"].orEmpty(),
                link,
                controlParams["h5Url"].orEmpty(),
                channel,
                controlParams["feature"].orEmpty(),
                isNewUser,
                controlParams["type"].orEmpty(),
                controlParams["liveId"].orEmpty(),
                controlParams["from"].orEmpty(),
            ).subscribe(ReportSuccessHandler, ReportFailureHandler)
            // The field is cleared right after subscribing, not after the response, so a failed
            // report is not sent again from here.
            linkProperties = null
            Log.w("LinkedME_LinkPage", "end-report()_linkProperties:$linkProperties")
        }
    }

    private object ReportSuccessHandler :
        Action1<Any?> {
        /**
         * The report's response is not used.
         */
        override fun call(t: Any?) {
        }
    }

    private object ReportFailureHandler :
        Action1<Throwable> {
        fun onReportFailed(it: Throwable) {
            AppLogger.error(
                "LinkedME_LinkPage",
                "report failed [msg:${Log.getStackTraceString(it)}]"
            )
        }

        override fun call(t: Throwable) {
            onReportFailed(t)
        }
    }

    @JvmStatic fun resumeLinkJump() {
        Log.w("LinkedME_LinkPage", "onAgain()_start_linkProperties:$linkProperties")
        // controlParams is captured before reportLinkProperties clears the field, which is why
        // openUrl can still be read afterwards.
        val controlParams = linkProperties?.controlParams
        if (controlParams != null && !controlParams.isEmpty()) {
            reportLinkProperties()
            controlParams["openUrl"]?.let {
                Log.w("LinkedME_LinkPage", "onAgain()_Jump-openUrl:$it")
                val currentActivity: Activity? = ActivityTracker.instance.currentActivity
                // Without a tracked activity nothing is opened, and the properties have already
                // been cleared by the report above.
                if (currentActivity != null) {
                    AppRouter.openUrl(currentActivity, it, "linkedme")
                }
            }
        } else {
            AppLogger.warn("LinkedME_LinkPage", "onMainPageResume-process LinkedMe but no control params [channel:${linkProperties?.channel}]")
        }
    }
}
