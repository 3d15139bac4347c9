/*
 * Creates a LinkedME short link for sharing and passes the result to a caller callback. shareLink
 * fills LinkProperties with the channel, tags, stage and the control params that LinkPageHelper
 * later reads (shareId, openUrl, type, feature, h5Url and liveId). It then asks the SDK to
 * generate the URL through the single LinkCreateCallback object. That object reads the callback
 * from the shared companion field, so a result goes to whichever callback the latest shareLink
 * call stored.
 */
package com.quavatro.cyvozo.linkedme

import android.content.Context
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.config.ChannelManager
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.microquation.linkedme.android.callback.LMLinkCreateListener
import com.microquation.linkedme.android.indexing.LMUniversalObject
import com.microquation.linkedme.android.log.LMErrorCode
import com.microquation.linkedme.android.util.LinkProperties

class LinkedMeShareHelper {
    companion object {
        /**
         * Each shareLink call replaces this, and nothing here clears it.
         */
        var callback: LinkedMeCallback? = null

        /**
         * 发起分享操作，创建链接
         * @param title 创建的链接标题
         * @param liveId 当前直播间id
         */
        fun shareLink(
            context: Context,
            targetUrl: String,
            title: String,
            feature: String,
            liveId: String,
            callback: LinkedMeCallback?
        ) {
            this.callback = callback
            val linkProperties = LinkProperties().apply {
                channel = ChannelManager.getAdCode()
                //设置类型
                setFeature(feature)
                addTag("LinkedME")
                addTag(ChannelManager.getClientVersion())
                //设置当前环境。测试环境为“dev”，生产环境为“release”
                stage = if (ChannelManager.isTestServer()) "dev" else "release"
                val instance = UserManager.ins()
                addControlParameter("shareId", instance.uid.toString())
                // targetUrl is sent under both openUrl and h5Url.
                addControlParameter("openUrl", targetUrl)
                addControlParameter("type", "SHARE")
                addControlParameter("feature", feature)
                addControlParameter("h5Url", targetUrl)
                addControlParameter("liveId", liveId)
            }
            val lmUniversalObject = LMUniversalObject().apply {
                setTitle(title)
            }
            lmUniversalObject.generateShortUrl(context, linkProperties, LinkCreateCallback)

        }

    }

    private object LinkCreateCallback : LMLinkCreateListener {
        override fun onLinkCreate(url: String?, error: LMErrorCode?) {
            // A null error means success: the caller gets the URL and an empty message. On failure
            // it gets the URL, or an empty string, plus the SDK error message.
            if (null == error) {
                AppLogger.debug("linkedme", "创建深度链接成功！创建的深度链接为：$url")
                callback?.let {
                    it.onResult(
                        url!!,
                        ""
                    )
                }
            } else {
                AppLogger.debug("linkedme", "创建深度链接失败！失败原因：${error.message}")
                callback?.let { it.onResult(url ?: "", error.message) }
            }
        }

    }

}
